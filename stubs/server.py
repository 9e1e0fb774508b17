#!/usr/bin/env python3
# Stand-in for the app's PHP server, for tests and local runs: answers the app's JSON
# pages and photos from stubs/seed.json, held in memory, over http on port 80 and https on 443.
# Usage: server.py DATA_DIR CERT_FILE KEY_FILE
import base64
import json
import mimetypes
import os
import ssl
import sys
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PHOTOS = os.path.join(HERE, "photos")
MEMBER_KEYS = ["photo", "associationName", "firstName", "middleName", "lastName", "businessName",
               "mobile", "email", "businessAddressLine1", "businessAddressLine2", "businessCity",
               "postalCode", "businessState", "country", "website", "specialities", "languages"]
LISTING_KEYS = ["id", "title", "type", "furnished", "city", "address", "locality", "no_of_bedrooms",
                "no_of_bathrooms", "totalRooms", "yearBuilt", "buildingArea", "landArea", "seater",
                "carpetArea", "superBuiltArea", "area", "description", "price", "photos",
                "associationName", "phone", "email", "agentName"]
SEARCHED_KEYS = ["title", "type", "city", "locality", "address"]
PAGE_SIZE = 10
# pages that take a password, a push token or a member's details: over http they only redirect to https
SECURE = {"/NarIndia/loginCheck.php", "/NarIndia/forgot-password.php", "/NarIndia/update-token.php",
          "/app/update-token.php", "/NarIndia/logout.php", "/NarIndia/saveProperty.php"}

with open(os.path.join(HERE, "seed.json")) as f:
    SEED = json.load(f)
MEMBERS = {m["memberid"]: m for m in SEED["members"]}
LISTINGS = []      # every listing, oldest first
SESSIONS = set()   # ids of members logged in and not yet logged out
TOKENS = {}        # member id -> (token, type)
LOCK = threading.Lock()
DATA_DIR = None    # where photos saved at run time go


def full_name(member):
    return " ".join(n for n in (member["firstName"], member["middleName"], member["lastName"]) if n)


def as_listing(fields):
    return {k: str(fields.get(k, "")) for k in LISTING_KEYS}


def load_listings():
    for seed in SEED["listings"]:
        m = MEMBERS[seed["memberid"]]
        agent = {"associationName": m["associationName"], "phone": m["mobile"],
                 "email": m["email"], "agentName": full_name(m)}
        LISTINGS.append(as_listing({**agent, **seed}))


def newest_first():
    return sorted(LISTINGS, key=lambda l: int(l["id"]), reverse=True)


def property_reply(listings):
    return {"property": [{"success": 1}] + listings if listings else [{"success": 0}]}


def login(p):
    m = MEMBERS.get(p.get("memberid", ""))
    if m is None or m["password"] != p.get("password"):
        return {"login": [{"success": 0}]}
    if m["memberid"] in SESSIONS:
        return {"login": [{"success": 2}]}
    SESSIONS.add(m["memberid"])
    return {"login": [{"success": 1}, {k: m[k] for k in MEMBER_KEYS}]}


def forgot_password(p):
    m = MEMBERS.get(p.get("memberid", ""))
    return {"success": 1, "email": m["email"]} if m else {"success": 0}


def update_token(p):
    memberid, token = p.get("membershipid", ""), p.get("tokenid", "").strip()
    if memberid not in MEMBERS or not token:
        return {"success": 0}
    TOKENS[memberid] = (token, p.get("type", ""))
    return {"success": 1}


def logout(p):
    memberid = p.get("memberid", "")
    if memberid not in MEMBERS:
        return {"success": 0}
    SESSIONS.discard(memberid)
    return {"success": 1}


def fetch_properties(p):
    listings = newest_first()
    after = p.get("id", "").strip()
    if after.isdigit():
        listings = [l for l in listings if int(l["id"]) < int(after)]
    return property_reply(listings[:PAGE_SIZE])


def search_properties(p):
    words = p.get("search", "").lower().split()
    hits = [l for l in newest_first()
            if words and all(w in " ".join(l[k] for k in SEARCHED_KEYS).lower() for w in words)]
    return property_reply(hits)


def save_property(p):
    memberid = p.get("membershipid", "")
    if memberid not in MEMBERS or not p.get("title", "").strip():
        return {"success": 0}
    names = []
    for i in range(int(p.get("imgLength") or 0)):
        data = base64.b64decode("".join(p.get("img_%d" % i, "").split()))
        if data:
            names.append(uuid.uuid4().hex + ".jpg")
            with open(os.path.join(DATA_DIR, names[-1]), "wb") as f:
                f.write(data)
    new_id = max((int(l["id"]) for l in LISTINGS), default=0) + 1
    LISTINGS.append(as_listing({**p, "id": new_id, "photos": ",".join(names)}))
    return {"success": 1}


def members(p):
    return {"members": [{"success": 1}] + [{"associationName": a["associationName"], "city": a["city"]}
                                           for a in SEED["associations"]]}


def agents(p):
    return {"agents": [{"success": 1}] + [{"name": full_name(m), "associationName": m["associationName"],
                                           "mobile": m["mobile"], "email": m["email"]}
                                          for m in MEMBERS.values()]}


PAGES = {
    "/NarIndia/loginCheck.php": login,
    "/NarIndia/forgot-password.php": forgot_password,
    "/NarIndia/update-token.php": update_token,
    "/app/update-token.php": update_token,
    "/NarIndia/logout.php": logout,
    "/listings/fetch-properties.php": fetch_properties,
    "/app/search-properties.php": search_properties,
    "/NarIndia/saveProperty.php": save_property,
    "/NarIndia/members.php": members,
    "/NarIndia/agents.php": agents,
}


def photo_file(path):
    """The file for a photo URL path, or None: listing photos under /listings/ and /app/,
    member photos under /NarIndia/."""
    folder, _, name = path[1:].partition("/")
    if not name or "/" in name or ".." in name:
        return None
    if folder in ("listings", "app"):
        known = {n for l in LISTINGS for n in l["photos"].split(",")}
        places = [DATA_DIR, PHOTOS]
    elif folder == "NarIndia":
        known = {m["photo"] for m in MEMBERS.values()}
        places = [PHOTOS]
    else:
        return None
    files = [os.path.join(d, name) for d in places if name in known]
    return next((f for f in files if os.path.isfile(f)), None)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        params = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if self.headers.get_content_type() == "application/x-www-form-urlencoded":
            charset = self.headers.get_content_charset("utf-8")
            form = parse_qs(body.decode(charset), keep_blank_values=True, encoding=charset)
            params.update({k: v[-1] for k, v in form.items()})
        if url.path in SECURE and not isinstance(self.connection, ssl.SSLSocket):
            self.send_response(301)
            self.send_header("Location", "https://%s%s" % (self.headers.get("Host", ""), self.path))
            self.send_header("Content-Length", "0")
            return self.end_headers()
        if url.path in PAGES:
            with LOCK:
                reply = PAGES[url.path](params)
            return self.send(200, json.dumps(reply).encode(), "application/json")
        with LOCK:
            path = photo_file(url.path)
        if path is None:
            return self.send(404, json.dumps({"error": "not found"}).encode(), "application/json")
        with open(path, "rb") as f:
            self.send(200, f.read(), mimetypes.guess_type(path)[0] or "image/jpeg")

    do_POST = do_GET

    def send(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    if len(sys.argv) != 4:
        sys.exit("usage: server.py DATA_DIR CERT_FILE KEY_FILE")
    DATA_DIR = sys.argv[1]
    os.makedirs(DATA_DIR, exist_ok=True)
    load_listings()
    tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    tls.load_cert_chain(sys.argv[2], sys.argv[3])
    https = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    # the handshake runs in each request's own thread
    https.socket = tls.wrap_socket(https.socket, server_side=True, do_handshake_on_connect=False)
    threading.Thread(target=https.serve_forever, daemon=True).start()
    ThreadingHTTPServer(("127.0.0.1", 80), Handler).serve_forever()
