#!/bin/bash
# bash run.sh test   starts the stand-in backend, runs every test against it, stops it by its PID
#                    (further arguments go to mvn, e.g. -Dtest=LoginActivityTest)
# bash run.sh start  starts the stand-in backend, has Robolectric launch the app's launcher activity
#                    (LoginActivity) and prints the screen that is up
# STANDIN_IP (default 127.0.0.1) is the loopback address the stand-in binds and every app host maps to.
set -eu
cd "$(dirname "$0")"
server=stubs/server
ip=${STANDIN_IP:-127.0.0.1}
[ -d $server/node_modules ] || (cd $server && npm ci --no-audit --no-fund >/dev/null)
bash $server/make-tls.sh "$ip" >/dev/null 2>&1
HOST=$ip bash $server/start.sh
trap 'kill $(cat $server/server.pid)' EXIT
case "${1:-test}" in
  start) mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false ;;
  *) mvn test "${@:2}" ;;
esac
