#!/usr/bin/env bash
# Turns the AARs that Maven resolved (listed in target/aars.txt by dependency:build-classpath) into something
# javac and Robolectric can use:
#   1. classes.jar (+ libs/*.jar) of every AAR      -> target/classes  (so they are on compile + test class path)
#   2. aapt (v1) over src/main/res + every AAR's res -> R.java for the app and each library package,
#                                                      and target/resources.ap_ (binary resources + manifest)
#   3. com/android/tools/test_config.properties      -> tells Robolectric where manifest and resource apk are
# Usage: android-res.sh <basedir> <buildDir> <appPackage>
set -euo pipefail
BASE=$(cd "$1" && pwd); OUT=$2; PKG=$3
mkdir -p "$OUT"; OUT=$(cd "$OUT" && pwd)
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
AARS=$OUT/aar                       # one sub-folder per AAR
GEN=$OUT/generated-sources/aapt
CLASSES=$OUT/classes
command -v "$AAPT" >/dev/null && [ -f "$FW" ] || {
  echo "android-res.sh: needs aapt and $FW (apt-get install aapt android-framework-res)" >&2; exit 1; }
mkdir -p "$GEN" "$CLASSES" "$OUT/test-classes/com/android/tools"
TEST_CONFIG=$OUT/test-classes/com/android/tools/test_config.properties

# nothing to do when the AAR list, the app's res/manifest/assets and these tools are unchanged since the last run
SIG=$( { echo "$PKG $FW"; cat "$OUT/aars.txt"; echo;
         find "$BASE/src/main/res" "$BASE/src/main/assets" "$BASE/src/main/AndroidManifest.xml" "$BASE/tools" \
              -type f -printf '%p %s %T@\n' 2>/dev/null | sort || true; } | md5sum | cut -d' ' -f1)
if [ -f "$OUT/android-res.sig" ] && [ "$(cat "$OUT/android-res.sig")" = "$SIG" ] \
   && [ -f "$OUT/resources.ap_" ] && [ -f "$TEST_CONFIG" ]; then
  echo "android-res: up to date"; exit 0
fi

# AAR files resolved by Maven (dependency:build-classpath), in dependency order: unzip each once
AAR_DIRS=()
IFS=: read -r -a AAR_FILES < "$OUT/aars.txt" || true
for f in "${AAR_FILES[@]}"; do
  [ -f "$f" ] || continue
  d="$AARS/$(basename "$(dirname "$(dirname "$(dirname "$f")")")").$(basename "$f" .aar)"   # group-last-part.artifact-version
  if [ ! -d "$d" ]; then
    rm -rf "$d.tmp"; mkdir -p "$d.tmp"; unzip -qo "$f" -d "$d.tmp"; mv "$d.tmp" "$d"
  fi
  AAR_DIRS+=("$d")
done

RES_ARGS=(); ASSET_ARGS=(); PKGS=()
[ -d "$BASE/src/main/res" ] && RES_ARGS+=(-S "$BASE/src/main/res")
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS+=(-A "$BASE/src/main/assets")
for d in "${AAR_DIRS[@]}"; do
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$CLASSES"
  done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
  [ -d "$d/assets" ] && ASSET_ARGS+=(-A "$d/assets")
  # library package, from its manifest; an R class is needed only when the AAR has resources (R.txt not empty)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
  fi
done
PKGS+=(com.pelviren.photo)   # the app's own photo package has an R of its own
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$OUT/resources.ap_" ${AAPT_EXTRA_ARGS:-}

cat > "$TEST_CONFIG" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
echo "$SIG" > "$OUT/android-res.sig"
