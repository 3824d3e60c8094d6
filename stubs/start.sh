#!/usr/bin/env bash
# Starts the launcher as its users do (java -jar), against the stand-ins in stubs/: builds the jar
# if it is missing, starts the stand-in servers with the sample data (HTTP on 127.0.0.1:80 and the
# server-list ping on 25565, so root or a lowered net.ipv4.ip_unprivileged_port_start; dnsmasq on
# 127.0.0.1:5353), then the launcher, under Xvfb and a D-Bus session (for Java to hand web pages
# to the desktop) where there is no display. The stand-ins stop when the launcher ends.
set -eu
cd "$(dirname "$0")/.."
jar=$PWD/target/rubeta-launcher.jar
[ -f "$jar" ] || mvn -q -B -DskipTests package

java -cp "$jar" stubs/server/standin/StandInServer.java stubs target/stand-in &
server=$!
trap 'kill $server 2>/dev/null' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; do
    kill -0 $server 2>/dev/null || exit 1
    sleep 0.5
done

# The JVM finds the stand-ins' names in stubs/hosts, the launcher's own lookup asks the stand-in
# DNS; the relaunched launcher inherits both.
export JAVA_TOOL_OPTIONS="-Djdk.net.hosts.file=$PWD/stubs/hosts -Drubeta.nameServer=127.0.0.1:5353 -Dfile.encoding=UTF-8"
# The launcher relaunches itself and exits at once: wait for the relaunched one.
run="java -jar '$jar'; while pgrep -f '^java .*-jar $jar restarted' >/dev/null; do sleep 1; done"
if [ -n "${DISPLAY:-}" ]; then
    bash -c "$run"
else
    xvfb-run -a dbus-run-session -- bash -c "$run"
fi
