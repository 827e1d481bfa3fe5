#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that maven-dependency-plugin copied: their
# classes go onto the class path (target/classes, or target/test-classes for the test-only ones),
# their res/ into Debian's aapt, which writes R.java for the app and every library package (the same
# ids) and target/app.ap_, the resource package Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar-x && mkdir -p aar-x classes test-classes generated-sources/r
res=() pkgs=()
for aar in aars-main/*.aar aars-test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar) out=classes
  if [[ $aar == aars-test/* ]]; then
    if [ -e "aars-main/$name.aar" ]; then continue; fi
    out=test-classes
  fi
  d=aar-x/$name
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -e "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
  done
  rm -f "$out/META-INF/MANIFEST.MF"
  if [ "$out" = classes ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt1 wants <item type="id"/> where newer AARs write <id/>.
    grep -rl '<id name=' "$d/res" | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' || true
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf aars-main aars-test
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J generated-sources/r -F app.ap_
