#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars onto the class path and
# generates R for the app, its other packages and every AAR with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar
res=()
pkgs=com.ixtafen.learn_to_draw:com.ixtafen.common
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  out=$T/classes; [ "$n" = androidx.test.monitor ] && out=$T/test-classes
  if [ ! -f "$d/.done" ] || [ ! -f "$out/.aar-$n" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*'; done
    touch "$d/.done" "$out/.aar-$n"
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ -d "$d/res" ] && pkgs=$pkgs:$p
done
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --auto-add-overlay --extra-packages "$pkgs" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
