#!/usr/bin/env bash
# Starts portal-ms in Jetty on http://localhost:8080/portal-ms with its two stand-ins on this machine:
# the GreenMail standalone SMTP/IMAP server (ports 3025/3143, its API on 8025) and the auth API stand-in in stubs/ (port 8091).
set -euo pipefail
cd "$(dirname "$0")"

mvn -B -q install -DskipTests
mvn -B -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory=target/standins

pids=()
trap 'kill "${pids[@]}" 2>/dev/null || true' EXIT
java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.imap -Dgreenmail.hostname=127.0.0.1 -Dgreenmail.auth.disabled \
    -Dgreenmail.api.hostname=127.0.0.1 -Dgreenmail.api.port=8025 \
    -jar target/standins/greenmail-standalone-1.6.15.jar &
pids+=($!)
mvn -B -q -pl stubs org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Dexec.mainClass=kz.mellavia.stubs.AuthApiStub &
pids+=($!)

mvn -B -pl portal-ms jetty:run-war
