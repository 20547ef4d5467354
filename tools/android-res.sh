#!/usr/bin/env bash
# Android resource step for the Maven build (run by exec-maven-plugin in generate-sources).
#   android-res.sh <basedir> <builddir> <aar1:aar2:...> <manifest-merger classpath> <compile list>
# 0. links the sources of the compile list (pom.xml, plus $COMPILE_LIST) under target/src-build
#   (AAR list from dependency:build-classpath, dependents first; merger classpath exported by antrun)
# 1. unpacks each AAR; puts classes.jar (+libs/*.jar) contents into target/classes (=> compile + test classpath)
# 2. rewrites AAR res for Debian's aapt v1 (API 29 framework-res): <id/>, format= on android: attrs, material <macro>
# 3. merges the AAR manifests into the app manifest (com.android.tools.build:manifest-merger)
# 4. aapt: R.java for the app + every library package (non-final ids), resources.ap_ for Robolectric
# 5. writes com/android/tools/test_config.properties (Robolectric binary resources) into target/test-classes
set -euo pipefail
BASE=$1; OUT=$2; AARS=$3; TOOLS_CP=$4; LIST="$5 ${COMPILE_LIST:-}"

# 0. the compile list: entries are folders or files under src/main/java or stubs/java; "-entry" leaves one out
SRC=$OUT/src-build; rm -rf "$SRC"; mkdir -p "$SRC"
link() { # $1 = entry, $2 = "rm" to unlink
  local e=${1%/} f rel
  [ -e "$BASE/$e" ] || { echo "compile list: no such path $e" >&2; exit 1; }
  while IFS= read -r f; do
    rel=${f#"$BASE"/}; rel=${rel#src/main/java/}; rel=${rel#stubs/java/}
    if [ "$2" = rm ]; then rm -f "$SRC/$rel"; else mkdir -p "$(dirname "$SRC/$rel")"; ln -sf "$f" "$SRC/$rel"; fi
  done < <(find "$BASE/$e" -type f \( -name '*.kt' -o -name '*.java' \))
}
for e in $LIST; do [ "${e#-}" = "$e" ] && link "$e" add; done
for e in $LIST; do [ "${e#-}" != "$e" ] && link "${e#-}" rm; done
echo "compile list: $(find "$SRC" -type l | wc -l) source files"
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
W=$OUT/android; GEN=$OUT/generated-sources/aapt
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
rm -rf "$W" "$GEN"; mkdir -p "$W/aar" "$GEN" "$OUT/classes" "$OUT/test-classes/com/android/tools"

S=(); PKGS=()
IFS=: read -ra files <<<"$AARS"
for f in "${files[@]}"; do
  d=$W/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$OUT/classes"
  done
  [ -d "$d/res" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

rm -rf "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/classes/module-info.class" "$OUT/classes/META-INF/versions"

# aapt v1 cannot read aapt2-era syntax: rewrite it (same meaning)
find "$W/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
find "$W/aar" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$W/aar" --include='*.xml' \
  | sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#s|@macro/\1([^a-z0-9_])|\2\\1|g#' > "$W/macros.sed" || true
if [ -s "$W/macros.sed" ]; then
  grep -rlE '@macro/|<macro ' "$W/aar" --include='*.xml' | xargs sed -i -E -f "$W/macros.sed" -e '/<macro name=/d'
fi

# Robolectric (binary resources) parses the manifest inside resources.ap_: merge the library manifests
# (androidx.startup provider, test activities of androidx.test:core, ...) as AGP would
MANIFEST=$W/AndroidManifest.xml
java -cp "$TOOLS_CP" com.android.manifmerger.Merger --main "$BASE/src/main/AndroidManifest.xml" \
  --libs "$(ls "$W"/aar/*/AndroidManifest.xml | paste -sd:)" --placeholder "applicationId=$PKG" \
  --remove-tools-declarations --out "$MANIFEST"

# public framework resources of API 30..35 (android:lStar, @android:color/system_*...) at their real ids,
# built as a second "android" package for aapt -I
mkdir -p "$W/fw-extra/res/values"
echo '<manifest package="android"/>' > "$W/fw-extra/AndroidManifest.xml"
cp "$BASE/tools/framework-res-api30-35.xml" "$W/fw-extra/res/values/values.xml"
aapt package -f -x -M "$W/fw-extra/AndroidManifest.xml" -S "$W/fw-extra/res" -F "$W/fw-extra.apk"

APP_RES=(); [ -d "$BASE/src/main/res" ] && APP_RES=(-S "$BASE/src/main/res")
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
( IFS=:; set -x; aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$MANIFEST" -I "$FW" -I "$W/fw-extra.apk" "${APP_RES[@]}" "${S[@]}" "${ASSETS[@]}" \
    --extra-packages "${PKGS[*]}" -J "$GEN" -F "$W/resources.ap_" ) 2>&1 \
  | grep -vE 'ResourceType W|Package not found for resource #0101' || true
[ -f "$W/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$W/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-res: ${#files[@]} AARs, R for $PKG + ${#PKGS[@]} library packages"
