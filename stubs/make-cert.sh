#!/bin/sh
# Regenerates the stand-in servers' key and self-signed certificate (documented, not run by CI):
#   stubs/server.p12                   key + certificate the stand-in server presents (stubs.keystore)
#   src/main/assets/51p2b_server_bs.pem the same certificate, the only one HttpUtil.send trusts
#   stubs/truststore.p12               trust store holding it (-Djavax.net.ssl.trustStore)
# The certificate names every host in stubs/hosts. Run from the repository root:
#   sh stubs/make-cert.sh [password]      (default password: changeit, setting stubs.storepass)
set -e
PASS=${1:-changeit}
SAN=$(awk '$1 == "127.0.0.1" { printf "%sdns:%s", sep, $2; sep = "," }' stubs/hosts),ip:127.0.0.1
rm -f stubs/server.p12 stubs/truststore.p12
keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -startdate "2020/01/01 00:00:00" -validity 12000 -dname "CN=stub server" \
    -ext "SAN=$SAN" -ext "BC:c=ca:true" -storetype PKCS12 -keystore stubs/server.p12 -storepass "$PASS"
keytool -exportcert -rfc -alias stubs -keystore stubs/server.p12 -storepass "$PASS" \
    -file src/main/assets/51p2b_server_bs.pem
keytool -importcert -noprompt -alias stubs -file src/main/assets/51p2b_server_bs.pem \
    -storetype PKCS12 -keystore stubs/truststore.p12 -storepass "$PASS"
