#!/usr/bin/env bash
# Called by Maven (antrun) in generate-sources.
# 1. explodes every AAR that maven-dependency-plugin copied to $BUILD/aars/*.aar
# 2. unpacks each AAR's classes.jar (+ libs/*.jar) into $BUILD/classes so the compile and test class paths see them
# 3. runs Debian's aapt over the app's res/ plus every AAR's res/ -> R.java files (app + library packages) and resources.ap_
set -euo pipefail
BASE="$1"; BUILD="$2"; FRAMEWORK_RES="$3"
AARS="$BUILD/aars"; EXPLODED="$BUILD/aar-exploded"; CLASSES="$BUILD/classes"
RDIR="$BUILD/generated-sources/r"; APK="$BUILD/resources.ap_"
mkdir -p "$EXPLODED" "$CLASSES" "$RDIR"
# framework resources to link against: an APK, or a folder holding AndroidManifest.xml + resources.arsc (zipped here)
if [ -d "$FRAMEWORK_RES" ]; then
  (cd "$FRAMEWORK_RES" && jar cfM0 "$BUILD/framework-res.apk" AndroidManifest.xml resources.arsc)
  FRAMEWORK_RES="$BUILD/framework-res.apk"
fi
res_args=(); pkgs=()
shopt -s nullglob
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar); d="$EXPLODED/$name"
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$aar"); touch "$d/.done"
    # aapt2-only syntax -> aapt1 syntax
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$CLASSES" && jar xf "$j" && rm -f META-INF/MANIFEST.MF); fi
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
app_res=(); [ -d "$BASE/src/main/res" ] && app_res=(-S "$BASE/src/main/res")
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" "${app_res[@]}" "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" -J "$RDIR" -F "$APK" "${extra[@]}"
