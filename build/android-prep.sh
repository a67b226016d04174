#!/usr/bin/env bash
# Android build steps Maven has no plugin for. Called by exec-maven-plugin in generate-sources.
#
#   android-prep.sh libs <android-libs module dir>
#     maven-dependency-plugin has copied every AAR (transitively, all scopes) to target/aar-files/.
#     Unpack them: classes.jar + libs/*.jar -> target/classes (this module's output, which the app
#     module gets on its compile + test class path through the reactor), res/ + manifests ->
#     target/aars/<aar>/. android.support references are rewritten to androidx on the way.
#     Then normalise aapt2-era resources that aapt v1 rejects.
#
#   android-prep.sh app <app module dir> <app package> <android-libs module dir> <src/main dir>
#     jetify arouter-compiler, un-shade kotlin-android-extensions (both copied to target/tools/),
#     run Debian's aapt v1 against API 29 framework-res -> R.java for the app and every library
#     package + resources.ap_, and write Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
MODE="${1:?libs|app}"
BASE="$(cd "${2:?module dir}" && pwd)"
T="$BASE/target"

if [ "$MODE" = libs ]; then
  rm -rf "$T/aars"; mkdir -p "$T/aars" "$T/classes"
  java "$HERE/AarTool.java" unpack "$T/aar-files" "$T/aars" "$T/classes"
  # aapt v1 vs aapt2-era library resources:
  #   <id name="x"/>  -> <item type="id" name="x"/>     ("Found tag id where item is expected")
  #   <attr format="float" name="android:alpha"/> in a styleable -> <attr name="android:alpha"/>
  #                                                     ("Attribute "android:alpha" has already been defined")
  find "$T/aars" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  exit 0
fi

APP_PKG="${3:?app package}"
LIBS="$(cd "${4:?android-libs module dir}" && pwd)/target/aars"
SRC="$(cd "${5:?src/main dir}" && pwd)"
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

java "$HERE/AarTool.java" jetify "$T/tools/arouter-compiler.jar" "$T/tools/arouter-compiler-jetified.jar"
java "$HERE/AarTool.java" unshade "$T/tools/kotlin-android-extensions.jar" "$T/tools/kotlin-android-extensions-unshaded.jar"

# The library stand-ins: every stubs/<lib> folder but stubs/server (a test-side server) is a source root
rm -rf "$T/src-stubs"; mkdir -p "$T/src-stubs"
for lib in "$SRC"/../../stubs/*/; do
  [ "$(basename "$lib")" = server ] && continue
  (cd "$lib" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##') | while IFS= read -r f; do
    mkdir -p "$T/src-stubs/$(dirname "$f")"
    ln -s "$(cd "$lib" && pwd)/$f" "$T/src-stubs/$f"
  done
done

# aapt: app res first (it wins), library res dirs as overlays; R classes for every library package
RES_ARGS=(-S "$SRC/res")
PKGS=()
for aar in "$LIBS"/*/; do
  [ -d "${aar}res" ] && RES_ARGS+=(-S "${aar}res")
  if [ -f "${aar}AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r" "$T/android" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$SRC/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${RES_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -A "$SRC/assets" \
  -J "$T/generated-sources/r" \
  -F "$T/android/resources.ap_"

# Robolectric "build system API" (binary resources mode)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$SRC/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prep: R for $APP_PKG + $(printf '%s\n' "${PKGS[@]}" | sort -u | wc -l) library packages"
