"""Stand-in for the user's VPN server API and the sync server; run on 127.0.0.1 for the app's start example and tests.

Usage: python3 server.py --port N --token T --dns-log FILE --endpoint HOST:PORT [--state FILE]
DNS log: one query per line, whitespace-separated: <ISO-8601 timestamp> <client address> <domain> <BLOCKED|OK>;
blank lines and lines starting with # are ignored, malformed lines are skipped. The file is re-read on each request.
"""
import argparse, base64, json, os, sys, threading, time
from collections import Counter
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

P = 2 ** 255 - 19
NET, DNS, FIRST, LAST = "10.44.0.", "10.44.0.1", 2, 254
LOG_FORMAT = "<ISO-8601 timestamp> <client address> <domain> <BLOCKED|OK>, one query per line"


def clamp(k: bytes) -> bytes:
    k = bytearray(k)
    k[0] &= 248; k[31] &= 127; k[31] |= 64
    return bytes(k)


def x25519_base(scalar: bytes) -> bytes:
    """RFC 7748 Montgomery ladder: the X25519 public key for a private scalar (base point u = 9)."""
    n = int.from_bytes(clamp(scalar), "little")
    x1, x2, z2, x3, z3, swap = 9, 1, 0, 9, 1, 0
    for t in reversed(range(255)):
        bit = (n >> t) & 1
        if swap ^ bit: x2, x3, z2, z3 = x3, x2, z3, z2
        swap = bit
        a, b, c, d = x2 + z2, x2 - z2, x3 + z3, x3 - z3
        aa, bb, da, cb = a * a % P, b * b % P, d * a % P, c * b % P
        e = aa - bb
        x3, z3 = (da + cb) ** 2 % P, x1 * (da - cb) ** 2 % P
        x2, z2 = aa * bb % P, e * (aa + 121665 * e) % P
    if swap: x2, z2 = x3, z3
    return (x2 * pow(z2, P - 2, P) % P).to_bytes(32, "little")


class State:
    """Peers, sync records and the server key; saved to the state file (when given) after each change."""

    def __init__(self, path):
        self.path, self.lock = path, threading.Lock()
        data = json.load(open(path)) if path and os.path.exists(path) else {}
        self.key = data.get("serverPrivateKey") or base64.b64encode(clamp(os.urandom(32))).decode()
        self.peers = data.get("peers", {})  # name -> {"publicKey", "address"}
        self.sync = data.get("sync", {})  # app -> [record with deviceId], arrival order
        self.public_key = base64.b64encode(x25519_base(base64.b64decode(self.key))).decode()
        self.save()

    def save(self):
        if not self.path: return
        with open(self.path + ".tmp", "w") as f:
            json.dump({"serverPrivateKey": self.key, "peers": self.peers, "sync": self.sync}, f)
        os.replace(self.path + ".tmp", self.path)


def read_log(path):
    """Parsed queries from the DNS log as (epoch seconds, local date, client, domain, blocked); None without a log."""
    if not os.path.exists(path): return None
    out = []
    with open(path, encoding="utf-8", errors="replace") as f:
        for line in f:
            parts = line.split()
            if not parts or parts[0].startswith("#"): continue
            if len(parts) != 4 or parts[3] not in ("BLOCKED", "OK"): continue
            try: when = datetime.fromisoformat(parts[0])
            except ValueError: continue
            local = when.astimezone() if when.tzinfo else when
            out.append((when.timestamp(), local.date(), parts[1], parts[2], parts[3] == "BLOCKED"))
    return out


def peer_list(state, queries):
    """Enrolled peers; a peer is connected when its tunnel address made a DNS query in the last 3 minutes."""
    latest = {}
    for ts, _, client, _, _ in queries or []:
        latest[client] = max(ts, latest.get(client, 0))
    now, out = time.time(), []
    for name, p in state.peers.items():
        seen = latest.get(p["address"].split("/")[0])
        out.append({"name": name, "connected": seen is not None and now - seen <= 180,
                    "bytesIn": 0, "bytesOut": 0, "lastHandshake": int(seen * 1000) if seen else 0})
    return out


class Handler(BaseHTTPRequestHandler):
    state: State
    args: argparse.Namespace

    def reply(self, code, body):
        data = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_request(self, code="-", size="-"):
        sys.stderr.write(f"{self.command} {self.path} {code}\n")

    def body(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try: return json.loads(raw or b"null")
        except ValueError: return None

    def handle_any(self):
        url = urlsplit(self.path)
        route = (self.command, url.path)
        # The app lists peers without its token (VpnServer.peers); every other route needs it.
        if route != ("GET", "/actions/vpn/peers") and self.headers.get("Authorization") != f"Bearer {self.args.token}":
            return self.reply(401, {"error": "missing or wrong bearer token"})
        with self.state.lock:
            if route == ("POST", "/actions/vpn/peer"): return self.enrol(self.body())
            if route == ("DELETE", "/actions/vpn/peer"):
                name = parse_qs(url.query).get("name", [""])[0]
                if self.state.peers.pop(name, None) is None: return self.reply(404, {"error": f"no peer named {name!r}"})
                self.state.save()
                return self.reply(200, {"removed": name})
            if route == ("GET", "/actions/vpn/peers"):
                return self.reply(200, {"peers": peer_list(self.state, read_log(self.args.dns_log))})
            if route == ("GET", "/actions/vpn/stats"): return self.stats()
            parts = url.path.split("/")
            if len(parts) == 3 and parts[1] == "sync" and parts[2]:
                app = unquote(parts[2])
                if self.command == "GET": return self.reply(200, {"records": self.state.sync.get(app, [])})
                if self.command == "POST": return self.sync_post(app, self.body())
        self.reply(404, {"error": "not found"})

    do_GET = do_POST = do_DELETE = do_PUT = do_PATCH = handle_any

    def enrol(self, body):
        name = body.get("name") if isinstance(body, dict) else None
        key = body.get("publicKey") if isinstance(body, dict) else None
        if not isinstance(name, str) or not name: return self.reply(400, {"error": "name is required"})
        try: ok = isinstance(key, str) and len(base64.b64decode(key, validate=True)) == 32
        except ValueError: ok = False
        if not ok: return self.reply(400, {"error": "publicKey must be base64 of 32 bytes"})
        peers = self.state.peers
        if any(n != name and p["publicKey"] == key for n, p in peers.items()):
            return self.reply(409, {"error": "another peer already holds this public key"})
        address = peers.get(name, {}).get("address")
        if not address:
            used = {p["address"] for p in peers.values()}
            address = next((f"{NET}{i}/32" for i in range(FIRST, LAST + 1) if f"{NET}{i}/32" not in used), None)
            if not address: return self.reply(503, {"error": "no free tunnel address"})
        peers[name] = {"publicKey": key, "address": address}
        self.state.save()
        self.reply(200, {"serverPublicKey": self.state.public_key, "endpoint": self.args.endpoint, "address": address,
                         "dns": DNS, "allowedIps": "0.0.0.0/0", "keepalive": 25, "mtu": 1280, "dnsHost": None})

    def stats(self):
        queries = read_log(self.args.dns_log)
        if queries is None: return self.reply(404, {"error": "no DNS log"})
        today = [q for q in queries if q[1] == datetime.now().date()]
        top = Counter(q[3] for q in today if q[4])
        ranked = sorted(top.items(), key=lambda kv: (-kv[1], kv[0]))[:10]
        self.reply(200, {"adguard": {"blockedToday": sum(top.values()), "queriesToday": len(today),
                                     "topBlocked": [{"domain": d, "count": c} for d, c in ranked]},
                         "peers": peer_list(self.state, queries)})

    def sync_post(self, app, body):
        records = body.get("records") if isinstance(body, dict) else None
        if not isinstance(records, list) or not all(isinstance(r, dict) for r in records):
            return self.reply(400, {"error": "body needs a records list of objects"})
        stored = self.state.sync.setdefault(app, [])
        for rec in records:
            key = (rec.get("kind"), rec.get("id"))
            old = next((r for r in stored if (r.get("kind"), r.get("id")) == key), None)
            if old is not None and old.get("version") == rec.get("version"): continue
            if old is not None: stored.remove(old)
            stored.append({**rec, "deviceId": body.get("deviceId")})
        self.state.save()
        self.reply(200, {"accepted": len(records)})


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0], epilog=f"DNS log format: {LOG_FORMAT}.")
    ap.add_argument("--port", type=int, required=True, help="port on 127.0.0.1 (0 picks a free one)")
    ap.add_argument("--token", required=True, help="bearer token every request must carry")
    ap.add_argument("--dns-log", required=True, help=f"DNS query log: {LOG_FORMAT}")
    ap.add_argument("--endpoint", required=True, help="WireGuard endpoint HOST:PORT handed to peers")
    ap.add_argument("--state", help="JSON file keeping peers and sync records across restarts")
    Handler.args = ap.parse_args()
    Handler.state = State(Handler.args.state)
    server = ThreadingHTTPServer(("127.0.0.1", Handler.args.port), Handler)
    print(f"listening {server.server_address[1]}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
