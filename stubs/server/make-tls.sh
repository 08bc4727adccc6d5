#!/bin/bash
# Stands in for the real backend's public TLS setup: makes the stand-in backend's self-signed key and
# certificate, the JVM trust store that trusts it, and the JVM hosts file that sends every host the app
# names to the stand-in. Generated files stay out of git.
# usage: stubs/server/make-tls.sh [bind IP, default 127.0.0.1]
set -e
cd "$(dirname "$0")"
IP=${1:-127.0.0.1}
HOSTS="api.example api.fleet-service.example api.service.example api.shuttle.example api.transit-portal.example
  backend.fleet.example brightspotcdn.byu.edu images.example photos.example portal.service.example
  transport-api.app.example transport-api.example transport-api.fleetapp.example www.transit-portal.example"
SAN=$(for h in $HOSTS localhost; do printf 'DNS:%s,' "$h"; done)IP:$IP,IP:127.0.0.1
rm -f key.pem cert.pem truststore.p12
openssl req -x509 -newkey rsa:2048 -nodes -sha256 -days 3650 -keyout key.pem -out cert.pem \
  -subj "/CN=stand-in backend" -addext "subjectAltName=$SAN" 2>/dev/null
keytool -importcert -noprompt -alias stand-in -file cert.pem -keystore truststore.p12 -storetype PKCS12 -storepass changeit >/dev/null
{ for h in localhost $HOSTS; do echo "$IP $h"; done; } > hosts
