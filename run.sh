#!/usr/bin/env bash
# Builds the designer, starts the card site stand-in on 127.0.0.1 and opens the designer in its
# applet host (IcedTea-Web's javaws), under Xvfb when there is no display.
# Usage: ./run.sh [UI] [PORT]   UI: FL1 (flat), MN1 (menu), anything else the default layout
set -eu
cd "$(dirname "$0")"
ui=${1:-DEFAULT}
port=${2:-8080}
need=""
command -v javaws >/dev/null || need="$need icedtea-netx"
[ -n "${DISPLAY:-}" ] || command -v xvfb-run >/dev/null || need="$need xvfb"
if [ -n "$need" ]; then
  apt-get update && apt-get install -y $need
fi
mvn -B -q package -DskipTests
java -cp stubs/target/classes stubs.CardSite "$port" "$ui" \
  designer/target/designer-1.00.jar designer/target/lib/*.jar &
site=$!
trap 'kill $site' EXIT
sleep 2
# Piccolo's jar registers it as the JAXP SAX parser, whose factory cannot start in the applet
# sandbox; the JDK's parser stays the one XMLDecoder reads the canvas sizes with.
host=(javaws -J-Djavax.xml.parsers.SAXParserFactory=com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl
  -Xnofork "http://127.0.0.1:$port/app/designer.jnlp")
if [ -n "${DISPLAY:-}" ]; then
  "${host[@]}"
else
  xvfb-run -a -s "-screen 0 1024x768x24" "${host[@]}"
fi
