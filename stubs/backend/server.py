# Stand-in for the app's backend (not the real one): a small in-memory server for the
# endpoints RequestApi calls under /ddgo/v1/, seeded from cotrips.json next to this file.
# Usage: python3 stubs/backend/server.py [port]   (listens on 127.0.0.1, default port 8080)
import json
import math
import os
import sys
import threading
import time
import uuid
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PREFIX = "/ddgo/v1/"
WALK_LIMIT_M = 2000          # how far a rider may walk to or from the route
SPEED_MPS = 30 / 3.6         # plain driving speed, 30 km/h
ROAD_FACTOR = 1.3            # a taxi's road distance relative to the great-circle distance
TAXI_CENTS_PER_KM = 250
SHARE_CENTS_PER_KM = 100
SHANGHAI = timezone(timedelta(hours=8))

LOCK = threading.Lock()
USERS, ADDRESSES, HISTORY, COTRIPS, PLANS = {}, {}, {}, {}, {}


class Err(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status, self.message = status, message


def now_ms():
    return int(time.time() * 1000)


def gc(a, b):
    """Great-circle distance in metres between two dicts with latitude/longitude."""
    la1, lo1, la2, lo2 = map(math.radians, (a["latitude"], a["longitude"], b["latitude"], b["longitude"]))
    h = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
    return 2 * 6371000 * math.asin(math.sqrt(h))


def new_user(phone, name, uid=None):
    uid = uid or str(uuid.uuid4())
    USERS[uid] = {"id": uid, "name": name, "phoneNumber": phone, "gender": "", "token": uuid.uuid4().hex,
                  "avatarImageURL": "", "birthDate": 0, "createdAt": now_ms()}
    ADDRESSES[uid] = [{"id": str(uuid.uuid4()), "type": t, "label": label, "name": "", "address": "",
                       "city": "", "latitude": 0.0, "longitude": 0.0}
                      for t, label in ((1, "Default Home Address"), (2, "Default Work Address"))]
    HISTORY[uid] = []
    return USERS[uid]


def load_seed(path):
    with open(path, encoding="utf-8") as f:
        seed = json.load(f)
    today = datetime.now(SHANGHAI).date()
    for c in seed["cotrips"]:
        d = c["driver"]
        if d["id"] not in USERS:
            new_user(d["phoneNumber"], d["name"], d["id"])
        hh, mm = map(int, c["departure"].split(":"))
        start = datetime(today.year, today.month, today.day, hh, mm, tzinfo=SHANGHAI)
        cum = [0.0]
        for a, b in zip(c["route"], c["route"][1:]):
            cum.append(cum[-1] + gc(a, b))
        COTRIPS[c["id"]] = dict(c, departureTime=int(start.timestamp() * 1000), cum=cum)


def public_user(u):
    return {"id": u["id"], "name": u["name"], "phoneNumber": u["phoneNumber"]}


def user_view(u):
    return {k: v for k, v in u.items() if k != "token"}


def location(obj, what):
    """A DDLocation-like dict from a request body, or a 400 when its coordinates are unusable."""
    if not isinstance(obj, dict):
        raise Err(400, what + " 缺失")
    lat, lon = obj.get("latitude"), obj.get("longitude")
    if not all(isinstance(v, (int, float)) and not isinstance(v, bool) and math.isfinite(v) for v in (lat, lon)):
        raise Err(400, what + " 坐标无效")
    return {"id": str(obj.get("id") or ""), "name": str(obj.get("name") or ""), "city": str(obj.get("city") or ""),
            "address": str(obj.get("address") or ""), "latitude": float(lat), "longitude": float(lon)}


def point(trip, i, owner_id=""):
    p = trip["route"][i]
    return {"id": owner_id, "name": p["name"], "address": p["name"], "city": "上海",
            "latitude": p["latitude"], "longitude": p["longitude"]}


def match(trip, frm, to, limit=WALK_LIMIT_M):
    """Route indices (i, j), i < j, nearest to frm and to, both within walking distance; else None."""
    pts, best = trip["route"], None
    for i in range(len(pts) - 1):
        di = gc(frm, pts[i])
        if di > limit:
            continue
        for j in range(i + 1, len(pts)):
            dj = gc(to, pts[j])
            if dj <= limit and (best is None or di + dj < best[0]):
                best = (di + dj, i, j)
    return best and best[1:]


def riders(trip_id):
    return [p for p in PLANS.values() if p["coTripId"] == trip_id]


def line(trip, frm, to, i, j, status):
    """A DDLine for one rider travelling on trip from route point i to route point j."""
    cum, start = trip["cum"], trip["departureTime"]
    actual = round(cum[j] - cum[i])
    by_taxi_m = round(gc(frm, to) * ROAD_FACTOR)
    by_taxi = round(by_taxi_m / 1000 * TAXI_CENTS_PER_KM)
    # The shared fare is per km along the route, kept below the taxi fare.
    pay = min(round(actual / 1000 * SHARE_CENTS_PER_KM), by_taxi * 6 // 10)
    return {"coTripId": trip["id"], "name": trip["name"], "status": status, "maxSeats": trip["maxSeats"],
            "vechileType": trip["vechileType"], "vechileDTO": dict(trip["vehicle"], userId=trip["driver"]["id"]),
            "departureTime": start + round(cum[i] / SPEED_MPS * 1000),
            "numberOfCoTravellers": len(riders(trip["id"])),
            "fromLocation": frm, "toLocation": to,
            "departureLocation": point(trip, i), "destinationLocation": point(trip, j),
            "distanceToDepartureLocation": round(gc(frm, trip["route"][i])),
            "distanceToDestinationLocation": round(gc(to, trip["route"][j])),
            "actualDistance": actual, "distanceByTaxi": by_taxi_m, "priceByTaxi": by_taxi,
            "actualPayInCents": pay,
            "estimatedDestinationTime": start + round(cum[j] / SPEED_MPS * 1000)}


def route(trip, extra=None):
    """Route points: each rider's onBoard/offBoard at their route points, in route order."""
    last = len(trip["route"]) - 1
    driver = USERS[trip["driver"]["id"]]
    ends = (point(trip, 0), point(trip, last))
    entries = [(driver, ends[0], ends[1], 0, last, True)]
    entries += [(USERS[p["userId"]], p["from"], p["to"], p["i"], p["j"], False) for p in riders(trip["id"])
                if extra is None or p["userId"] != extra[0]["id"]]
    if extra:
        entries.append(extra + (False,))
    nodes = []
    for user, frm, to, i, j, is_driver in entries:
        ln = line(trip, frm, to, i, j, "1")
        # A driver with their own car pays nothing; a taxi convener shares the fare like the others.
        pay = 0 if is_driver and trip["vechileType"] != 0 else ln["actualPayInCents"]
        traveller = {"user": public_user(user), "departureTime": ln["departureTime"],
                     "departureLocation": ln["departureLocation"], "destinationLocation": ln["destinationLocation"],
                     "distanceInfo": {"normalDistance": ln["distanceByTaxi"], "actualDistance": ln["actualDistance"],
                                      "extraDistance": max(0, ln["actualDistance"] - ln["distanceByTaxi"])},
                     "priceInfo": {"payAmountInCents": pay, "byTaxiInCents": ln["priceByTaxi"],
                                   "savedMoneyInCents": ln["priceByTaxi"] - pay}}
        for idx, event, rank in ((i, "onBoard", 0 if is_driver else 2), (j, "offBoard", 3 if is_driver else 1)):
            pos = trip["cum"][idx]
            nodes.append(((pos, rank), {"location": point(trip, idx, user["id"]), "event": event,
                                        "estimatedTimeAtNode": trip["departureTime"] + round(pos / SPEED_MPS * 1000),
                                        "traveller": traveller}))
    nodes.sort(key=lambda n: n[0])
    return [n[1] for n in nodes]


# ---- endpoint handlers: each answers the JSON payload or raises Err ----

def login(body):
    b = body()
    phone, code = str(b.get("phoneNumber") or ""), str(b.get("authCode") or "")
    if not phone or not code:
        raise Err(400, "phoneNumber 和 authCode 必填")
    u = next((u for u in USERS.values() if u["phoneNumber"] == phone), None)
    return u or new_user(phone, "用户" + phone[-4:])


def get_user(uid):
    if uid not in USERS:
        raise Err(404, "用户不存在")
    return USERS[uid]


def put_user(uid, body):
    u, b = get_user(uid), body()
    for key, target in (("name", "name"), ("navatarImageURL", "avatarImageURL")):
        if b.get(key) is not None:
            u[target] = str(b[key])
    return user_view(u)


def put_address(u, addr_id, body):
    a = next((a for a in ADDRESSES[u["id"]] if a["id"] == addr_id), None)
    if a is None:
        raise Err(404, "地址不存在")
    b = body()
    for key in ("latitude", "longitude"):
        v = b.get(key, 0.0)
        if not isinstance(v, (int, float)) or isinstance(v, bool) or not math.isfinite(v):
            raise Err(400, key + " 无效")
    for key in ("address", "name", "city"):
        if b.get(key) is not None:
            a[key] = str(b[key])
    for key in ("latitude", "longitude"):
        if key in b:
            a[key] = float(b[key])
    HISTORY[u["id"]].insert(0, dict(a, id=str(uuid.uuid4()), createdAt=now_ms()))
    return a


def recommends(u, body):
    b = body()
    frm, to = location(b.get("fromLocation"), "fromLocation"), location(b.get("toLocation"), "toLocation")
    lines = []
    for trip in COTRIPS.values():
        if trip["driver"]["id"] == u["id"] or len(riders(trip["id"])) >= trip["maxSeats"]:
            continue
        m = match(trip, frm, to)
        if m:
            lines.append(line(trip, frm, to, m[0], m[1], "1"))
    lines.sort(key=lambda ln: (ln["distanceToDepartureLocation"], ln["distanceToDestinationLocation"]))
    return lines


def get_trip(trip_id):
    if trip_id not in COTRIPS:
        raise Err(404, "共乘不存在")
    return COTRIPS[trip_id]


def plan_points(trip, b):
    """The rider's from/to and route indices from a DDLine body (departure/destination preferred)."""
    frm = location(b.get("fromLocation") or b.get("departureLocation"), "fromLocation")
    to = location(b.get("toLocation") or b.get("destinationLocation"), "toLocation")
    dep = location(b["departureLocation"], "departureLocation") if b.get("departureLocation") else frm
    dest = location(b["destinationLocation"], "destinationLocation") if b.get("destinationLocation") else to
    m = match(trip, dep, dest)
    if m is None:
        raise Err(400, "该共乘路线不经过您的起点和终点")
    return frm, to, m[0], m[1]


def post_route(u, trip_id, body):
    trip = get_trip(trip_id)
    frm, to, i, j = plan_points(trip, body())
    return route(trip, (u, frm, to, i, j))


def join(u, trip_id, body):
    trip = get_trip(trip_id)
    b = body()
    if any(p["userId"] == u["id"] for p in PLANS.values()):
        raise Err(400, "您已有进行中的共乘")
    if trip["driver"]["id"] == u["id"]:
        raise Err(400, "不能加入自己的共乘")
    if len(riders(trip_id)) >= trip["maxSeats"]:
        raise Err(400, "座位已满")
    frm, to, i, j = plan_points(trip, b)
    pid = str(uuid.uuid4())
    PLANS[pid] = {"id": pid, "coTripId": trip_id, "userId": u["id"], "status": "2", "from": frm, "to": to,
                  "i": i, "j": j, "createdAt": now_ms()}
    return {"id": pid, "coTripId": trip_id, "status": "2"}


def tripplans(u, status):
    plans = sorted((p for p in PLANS.values() if p["userId"] == u["id"]
                    and status in ("", "0", p["status"])), key=lambda p: -p["createdAt"])
    return [dict(line(COTRIPS[p["coTripId"]], p["from"], p["to"], p["i"], p["j"], p["status"]), id=p["id"])
            for p in plans]


def leave(u):
    for pid in [p["id"] for p in PLANS.values() if p["userId"] == u["id"]]:
        del PLANS[pid]
    return "ok"


def dispatch(method, parts, query, body):
    uid = query.get("userId", [None])[0]

    def user():
        if not uid:
            raise Err(400, "缺少 userId")
        return get_user(uid)

    n = len(parts)
    if method == "POST" and parts == ["users", "moblogin"]:
        return login(body)
    if n == 2 and parts[0] == "users" and method in ("GET", "PUT"):
        return user_view(get_user(parts[1])) if method == "GET" else put_user(parts[1], body)
    if method == "GET" and parts == ["addresses"]:
        return ADDRESSES[user()["id"]]
    if method == "PUT" and n == 2 and parts[0] == "addresses":
        return put_address(user(), parts[1], body)
    if method == "GET" and parts == ["address-history"]:
        return HISTORY[user()["id"]]
    if method == "POST" and parts == ["cotrips", "recommends"]:
        return recommends(user(), body)
    if n == 3 and parts[0] == "cotrips" and parts[2] == "route" and method in ("GET", "POST"):
        if method == "GET":
            user()
            return route(get_trip(parts[1]))
        return post_route(user(), parts[1], body)
    if method == "POST" and n == 3 and parts[0] == "cotrips" and parts[2] == "tripplans":
        return join(user(), parts[1], body)
    if method == "GET" and parts == ["tripplans"]:
        return tripplans(user(), query.get("status", [""])[0])
    if method == "DELETE" and parts == ["cotrips"]:
        return leave(user())
    raise Err(404, "未知路径")


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def handle_any(self):
        url = urlsplit(self.path)
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))

        def body():
            try:
                b = json.loads(raw.decode("utf-8"))
            except (UnicodeDecodeError, ValueError):
                raise Err(400, "请求体不是有效的 JSON")
            if not isinstance(b, dict):
                raise Err(400, "请求体应为 JSON 对象")
            return b

        try:
            if not url.path.startswith(PREFIX):
                raise Err(404, "未知路径")
            parts = [p for p in url.path[len(PREFIX):].split("/") if p]
            with LOCK:
                status, data = 200, dispatch(self.command, parts, parse_qs(url.query), body)
            out, ctype = json.dumps(data, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8"
        except Err as e:
            status, out, ctype = e.status, e.message.encode("utf-8"), "text/plain; charset=utf-8"
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    do_GET = do_POST = do_PUT = do_DELETE = do_PATCH = handle_any


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    load_seed(os.path.join(os.path.dirname(os.path.abspath(__file__)), "cotrips.json"))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print(f"stand-in backend on http://127.0.0.1:{port}{PREFIX} ({len(COTRIPS)} co-trips)", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
