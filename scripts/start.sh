#!/usr/bin/env bash
# Starts Keel VPN as its users run it, here: the stub server (stubs/server) on 127.0.0.1, then the
# app's MainActivity on the Robolectric host through the start example (src/test/.../StartExample.kt).
# Usage: scripts/start.sh [keelvpn://LINK] [TOOL 'JSON-ARGS']
#   prints the screen's text, writes target/start/screen.png; TOOL runs one agent tool (VpnTools.ALL)
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f target/gen/res.ap_ ] || scripts/build.sh -DskipTests
out=target/start; mkdir -p "$out"
link=""; if [[ "${1:-}" == keelvpn://* ]]; then link=$1; shift; fi
tool=${1:-}; args=${2:-"{}"}
# The server counts its stats from a DNS query log; the queries below are today's, from the
# address the server hands to the first phone that enrols.
if [ ! -f "$out/dns.log" ]; then
  now=$(date -Iseconds)
  for q in "ads.tracker.test BLOCKED" "ads.tracker.test BLOCKED" "metrics.app.test BLOCKED" \
           "mail.example.org OK" "news.example.org OK" "ads.tracker.test BLOCKED" "maps.example.org OK"; do
    echo "$now 10.44.0.2 $q"
  done > "$out/dns.log"
fi
token=$(head -c 18 /dev/urandom | base64 | tr '+/' '-_')
python3 stubs/server/server.py --port 0 --token "$token" --dns-log "$out/dns.log" \
  --endpoint "${KEEL_ENDPOINT:-127.0.0.1:51820}" --state "$out/server.json" > "$out/server.out" 2> "$out/server.log" &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 50); do grep -q listening "$out/server.out" 2>/dev/null && break; sleep 0.1; done
port=$(awk '/listening/{print $2}' "$out/server.out")
mvn -B -o -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false \
  -Dkeel.server="http://127.0.0.1:$port" -Dkeel.token="$token" -Dkeel.link="$link" \
  -Dkeel.tool="$tool" -Dkeel.args="$args" -Dkeel.out="$PWD/$out" > "$out/mvn.log" 2>&1 \
  || { tail -40 "$out/mvn.log"; exit 1; }
cat "$out/screen.txt"
[ -z "$tool" ] || { echo "--- $tool"; cat "$out/tool.txt"; }
echo "(screenshot: $out/screen.png)"
