package com.obrotra.narindia;

import org.json.JSONException;
import org.json.JSONObject;

// The agents, the individual members who log in: one row each with name, association and phone
public class AgentList extends members {

	public AgentList() {
		title = "Agents";
		url = "http://test.server.example/NarIndia/agents.php";
		key = "agents";
	}

	@Override
	String[] row(JSONObject c) throws JSONException {
		return new String[] { c.getString("name"), c.getString("associationName") + "\n" + c.getString("mobile") };
	}
}
