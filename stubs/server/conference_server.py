#!/usr/bin/env python3
"""Stand-in for the conference server (the /api/confapp/ API and its login) and for OneSignal's
REST push endpoint (/api/v1/notifications), which can't be had here.

Usage: python3 conference_server.py <port>   (binds 127.0.0.1; data from data.json beside it)

Every reply is computed from the request and the data: times written "@D HH:MM" in data.json are
day D of the conference (day 0 is start_day days from today) in Asia/Jerusalem, sent as epoch
seconds, so the current conference stays current. Added, edited and deleted notifications and
photos change the data in memory; pushes are recorded and listed by GET /api/v1/notifications.
Images (GET /images/<name>.png) and abstracts (GET /files/<name>.pdf) are generated.
"""
import base64
import datetime
import hashlib
import json
import os
import re
import struct
import sys
import threading
import time
import urllib.parse
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from zoneinfo import ZoneInfo

TZ = ZoneInfo("Asia/Jerusalem")
TIME = re.compile(r"^@(-?\d+) (\d\d):(\d\d)$")
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
LOCK = threading.Lock()
UPLOADS = {}   # image name -> JPEG bytes of uploaded photos
PUSHES = []    # recorded OneSignal pushes


class ApiError(Exception):
    def __init__(self, message, code="400"):
        super().__init__(message)
        self.reply = {"errorMessage": message, "errorCode": code}


# ---- data helpers -------------------------------------------------------------------------------

def day0(conf):
    """Midnight (Asia/Jerusalem) of the conference's first day."""
    today = datetime.datetime.now(TZ).date() + datetime.timedelta(days=conf["start_day"])
    return datetime.datetime.combine(today, datetime.time(), TZ)


def at(conf, day, hour=0, minute=0):
    d = day0(conf).date() + datetime.timedelta(days=day)
    return int(datetime.datetime.combine(d, datetime.time(hour, minute), TZ).timestamp())


def resolve(value, conf, origin):
    """The data value as sent: "@D HH:MM" times become epoch seconds, {origin} the server origin."""
    if isinstance(value, dict):
        return {k: resolve(v, conf, origin) for k, v in value.items()}
    if isinstance(value, list):
        return [resolve(v, conf, origin) for v in value]
    if isinstance(value, str):
        m = TIME.match(value)
        if m:
            return at(conf, int(m.group(1)), int(m.group(2)), int(m.group(3)))
        return value.replace("{origin}", origin)
    return value


def conference(params):
    """The conference named by conf_url (its SITEURL) or confid / conf_id (its CONFERENCE_CODE)."""
    url = params.get("conf_url", "").rstrip("/")
    code = params.get("confid", params.get("conf_id", ""))
    for conf in DATA["conferences"]:
        if (url and conf["SITEURL"].rstrip("/") == url) or (not url and str(code) == conf["CONFERENCE_CODE"]):
            return conf
    raise ApiError("Conference not found", "404")


def user_conferences(userid, origin, only=None):
    result = []
    for conf in DATA["conferences"]:
        if only is not None and conf is not only:
            continue
        for p in conf["participants"]:
            if p.get("userid") == str(userid):
                item = {k: v for k, v in conf.items() if k.isupper()}
                # STARTS and ENDS are the dates (midnights) of the first and the last day
                item.update(PARTICIPANT_CODE=p["PARTICIPANT_CODE"], STARTS=at(conf, 0),
                            ENDS=at(conf, conf["days"] - 1))
                result.append(resolve(item, conf, origin))
    return result


def lines(conf):
    """(day, session id, line) for every line of the conference's program."""
    for day, sessions in conf["program"].items():
        for sid, session in sessions.items():
            for line in session.get("session_lines", {}).values():
                yield day, sid, line


def speaker_list(conf, origin):
    result = []
    for sp in conf["speakers"]:
        item = dict(sp)
        item["lectures"] = [{"session_id": sid, "lecture_id": line["line_id"]}
                            for _, sid, line in lines(conf)
                            if line.get("lecturer") and line["lecturer"] in sp["name"]]
        result.append(resolve(item, conf, origin))
    return result


def photo_reply(conf, photo, origin):
    name = photo["image"]
    url = "%s/images/%s" % (origin, name if name in UPLOADS else name + ".png")
    return {"fid": photo["fid"], "original": url, "medium": url, "thumbnail": url}


def next_id(items, key):
    return str(max([int(i[key]) for i in items] + [0]) + 1)


def find(items, key, value):
    for item in items:
        if item[key] == str(value):
            return item
    raise ApiError("No item with %s %s" % (key, value), "404")


# ---- endpoints ----------------------------------------------------------------------------------

def login(p, origin):
    for u in DATA["users"]:
        if u["username"] == p.get("username") and u["password"] == p.get("password"):
            return {"success": 1, "userid": u["userid"], "name": u["name"], "email": u["email"], "roleid": u["roleid"]}
    raise ApiError("Wrong username or password", "401")


def list_conferences(p, origin):
    if not any(u["userid"] == p.get("userid") for u in DATA["users"]):
        raise ApiError("User not found", "404")
    return user_conferences(p["userid"], origin)


def conference_data(p, origin):
    try:
        return user_conferences(p.get("userid"), origin, conference(p))
    except ApiError:
        return []


def get_events(p, origin):
    for conf in DATA["conferences"]:
        if p.get("participantid") in conf["events"]:
            return resolve(conf["events"][p["participantid"]], conf, origin)
    return []


def get_program(p, origin):
    conf = conference(p)
    return {str(at(conf, int(day))): resolve(sessions, conf, origin) for day, sessions in conf["program"].items()}


def get_board_program(p, origin):
    """The program in the board format: one line per session."""
    result = {}
    for day, sessions in get_program(p, origin).items():
        result[day] = {}
        for sid, s in sessions.items():
            ls = sorted(s.get("session_lines", {}).values(), key=lambda l: l["start"])
            kind = ls[0]["type"] if len(ls) == 1 else "session"
            result[day][sid] = {"SESSION_TITLE": s["title"], "START": s["start"], "END": s["end"], "TYPE": kind,
                                "CODE": ls[0]["line_id"] if ls else int(s.get("line_id", sid)),
                                "MORE_INFO": s["title"] if kind == "break" else "; ".join(l["details"] for l in ls)}
    return result


def get_notifications(p, origin):
    conf = conference(p)
    return resolve(conf["notifications"], conf, origin)


def add_notification(p, origin):
    conf = conference(p)
    if not p.get("content", "").strip():
        raise ApiError("The notification is empty")
    nid = next_id(conf["notifications"], "nid")
    now = int(time.time())
    conf["notifications"].append({"nid": nid, "body_value": p["content"], "created": now, "changed": now})
    return {"success": 1, "nid": nid}


def update_notification(p, origin):
    conf = conference(p)
    if not p.get("content", "").strip():
        raise ApiError("The notification is empty")
    item = find(conf["notifications"], "nid", p.get("nid", ""))
    item.update(body_value=p["content"], changed=int(time.time()))
    return {"success": 1}


def delete_notification(p, origin):
    conf = conference(p)
    conf["notifications"].remove(find(conf["notifications"], "nid", p.get("nid", "")))
    return {"success": 1}


def get_photos(p, origin):
    conf = conference(p)
    return [photo_reply(conf, photo, origin) for photo in conf["photos"]]


def photo_upload(p, origin):
    conf = conference(p)
    try:
        # the app sends Base64 with line breaks; a '+' that was not form-encoded arrives as a space
        image = base64.b64decode(p.get("image", "").replace(" ", "+"))
    except ValueError:
        image = b""
    if not image:
        raise ApiError("No image received")
    fid = next_id(conf["photos"], "fid")
    name = "upload-%s-%s.jpg" % (conf["CONFERENCE_CODE"], fid)
    UPLOADS[name] = image
    photo = {"fid": fid, "image": name}
    conf["photos"].insert(0, photo)
    return {"result": photo_reply(conf, photo, origin)}


def delete_photos(p, origin):
    conf = conference(p)
    conf["photos"].remove(find(conf["photos"], "fid", p.get("fid", "")))
    return []


def get_speakers(p, origin):
    return speaker_list(conference(p), origin)


def get_lecturers(p, origin):
    return {str(i + 1): sp for i, sp in enumerate(speaker_list(conference(p), origin))}


def get_abstracts(p, origin):
    conf = conference(p)
    return resolve(conf["abstracts"], conf, origin)


def get_participants(p, origin):
    return [{k: v for k, v in x.items() if k != "userid"} for x in conference(p)["participants"]]


def push(p, origin):
    """OneSignal's "create notification": recorded; recipients are the app users of the tagged conference."""
    values = {f.get("value") for f in p.get("filters", []) if f.get("key") == "ConferenceId"}
    recipients = sum(1 for c in DATA["conferences"] if c["CONFERENCE_CODE"] in values
                     for x in c["participants"] if "userid" in x)
    record = {"id": hashlib.md5(json.dumps(p, sort_keys=True).encode() + str(len(PUSHES)).encode()).hexdigest(),
              "app_id": p.get("app_id", ""), "filters": p.get("filters", []), "contents": p.get("contents", {}),
              "recipients": recipients, "queued_at": int(time.time())}
    PUSHES.append(record)
    return {"id": record["id"], "recipients": recipients}


ROUTES = {
    "/api/confapp/login": login,
    "/api/confapp/list_conferences": list_conferences,
    "/api/confapp/get_conference_data_per_userid": conference_data,
    "/api/confapp/get_events": get_events,
    "/api/confapp/get_program": get_program,
    "/api/confapp/get_board_program": get_board_program,
    "/api/confapp/notifications/get": get_notifications,
    "/api/confapp/notifications/add": add_notification,
    "/api/confapp/notifications/update": update_notification,
    "/api/confapp/notifications/delete": delete_notification,
    "/api/confapp/get_photos": get_photos,
    "/api/confapp/photo_upload": photo_upload,
    "/api/confapp/delete_photos": delete_photos,
    "/api/confapp/get_speakers": get_speakers,
    "/api/confapp/get_lecturers": get_lecturers,
    "/api/confapp/get_conference_abstracts": get_abstracts,
    "/api/confapp/get_participants": get_participants,
    "/api/v1/notifications": push,
}


# ---- generated files ----------------------------------------------------------------------------

def png(name, width=320, height=240):
    """A solid-colour PNG whose colour is taken from the image name."""
    rgb = bytes(64 + b % 160 for b in hashlib.md5(name.encode()).digest()[:3])
    rows = b"".join(b"\x00" + rgb * width for _ in range(height))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def pdf(title):
    """A one-page PDF showing the title."""
    text = title.replace("\\", "").replace("(", "").replace(")", "")
    stream = "BT /F1 18 Tf 72 720 Td (%s) Tj ET" % text
    objects = ["<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
               "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
               " /Resources << /Font << /F1 5 0 R >> >> >>",
               "<< /Length %d >>\nstream\n%s\nendstream" % (len(stream), stream),
               "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    out, offsets = "%PDF-1.4\n", []
    for i, body in enumerate(objects, 1):
        offsets.append(len(out))
        out += "%d 0 obj\n%s\nendobj\n" % (i, body)
    xref = len(out)
    out += "xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1)
    out += "".join("%010d 00000 n \n" % o for o in offsets)
    out += "trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objects) + 1, xref)
    return out.encode("latin-1", "replace")


# ---- HTTP ---------------------------------------------------------------------------------------

class Handler(BaseHTTPRequestHandler):
    def origin(self):
        return "http://" + self.headers.get("Host", "127.0.0.1:%d" % self.server.server_port)

    def send(self, status, body, kind="application/json; charset=UTF-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = urllib.parse.urlparse(self.path).path
        name = path.rsplit("/", 1)[-1]
        if path == "/api/v1/notifications":
            with LOCK:
                self.send(200, {"total_count": len(PUSHES), "notifications": PUSHES})
        elif path.startswith("/images/") and name in UPLOADS:
            self.send(200, UPLOADS[name], "image/jpeg")
        elif path.startswith("/images/") and name.endswith(".png"):
            self.send(200, png(name[:-4]), "image/png")
        elif path.startswith("/files/") and name.endswith(".pdf"):
            self.send(200, pdf(name[:-4]), "application/pdf")
        else:
            self.send(404, {"errorMessage": "Not found", "errorCode": "404"})

    def do_POST(self):
        route = ROUTES.get(urllib.parse.urlparse(self.path).path)
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        if route is None:
            return self.send(404, {"errorMessage": "Not found", "errorCode": "404"})
        try:
            if body.lstrip().startswith("{"):
                params = json.loads(body)
            else:
                params = {k: v[-1] for k, v in urllib.parse.parse_qs(body, keep_blank_values=True).items()}
        except ValueError:
            return self.send(400, {"errorMessage": "Unreadable request body", "errorCode": "400"})
        if route is not push:
            params = {k: str(v) for k, v in params.items()}
        try:
            with LOCK:
                reply = route(params, self.origin())
        except ApiError as e:
            reply = e.reply
        self.send(200, reply)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("listening on %d" % server.server_port, flush=True)
    server.serve_forever()
