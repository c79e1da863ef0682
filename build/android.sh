#!/usr/bin/env bash
# Android part of the build, run by Maven at generate-sources (argument: the build directory).
# Unpacks the AAR libraries: their classes go onto the class path (the build's classes folder), their res/ to aapt.
# Debian's aapt then compiles src/main/res with the libraries' res against framework-res.apk, writes R.java for the app
# and for every library package, and the resources .ap_ that Robolectric reads (src/test/resources/.../test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
BD=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
[ -d "$BD/aar" ] || mvn -o -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory="$BD/aar"
mkdir -p "$BD/classes" "$BD/generated-sources/r" "$BD/aar-x"
res=(-S src/main/res)
pkgs=()
for aar in "$BD"/aar/*.aar; do
  d="$BD/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$BD/classes"
    done
  fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$FW" \
  -J "$BD/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$BD/resources.ap_"
