#!/usr/bin/env bash
# Android resources and AAR classes without Gradle or the Android SDK.
# Run by exec-maven-plugin (phase generate-sources) after maven-dependency-plugin
# (copy-dependencies, phase initialize) has copied every AAR dependency, of any
# scope, to target/aars/<groupId>.<artifactId>-<version>.aar. It:
#   1. unpacks each AAR to target/aars/<name>/ and its classes.jar (and libs/*.jar)
#      into target/classes, which is on javac's and surefire's class paths
#      (Maven itself puts no AAR on a class path);
#   2. runs aapt v1 once over src/main/res (copied to target/app-res) plus every
#      AAR's res/, linked against framework-res.apk: target/resources.apk, plus
#      R.java (final ids) for the app package and, with the same ids, for every
#      AAR package that has an R;
#   3. writes target/test-classes/com/android/tools/test_config.properties, the file
#      the Android Gradle plugin writes for Robolectric (4.18.1 reads these 3 keys).
# Needs bash, unzip, aapt, framework-res.apk: apt-get install -y aapt android-framework-res
set -euo pipefail

BASEDIR=${1:?basedir}
TARGET=${2:?build directory}
APP_PACKAGE=${3:?app package}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

AARS=$TARGET/aars
CLASSES=$TARGET/classes
GEN=$TARGET/generated-sources/aapt
APK=$TARGET/resources.apk
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml

need() { echo "aar-aapt.sh: $1; run: apt-get install -y $2" >&2; exit 1; }
command -v aapt >/dev/null || need "aapt not found" "aapt android-framework-res"
command -v unzip >/dev/null || need "unzip not found" "unzip"
[ -f "$FRAMEWORK_RES" ] || need "$FRAMEWORK_RES missing" "android-framework-res"
[ -d "$AARS" ] || { echo "aar-aapt.sh: no $AARS (dependency:copy-dependencies did not run)" >&2; exit 1; }

# aapt v1 rejects some syntax that aapt2 (the Gradle plugin's) accepts. Rewrite it
# in a res/ copy (no-ops on appcompat 1.2.0 / material 1.2.1; needed from
# constraintlayout 2.0, appcompat 1.3 (lifecycle 2.3, savedstate 1.1), material 1.3):
#   <id name="x"/>                                   -> <item type="id" name="x"/>
#   <attr format="f" name="android:x"/> in a styleable -> <attr name="android:x"/>
#   "@id/x" before its "@+id/x" (layouts, menus...)  -> "@+id/x"
normalize_res() {
  find "$1" -path "$1/values*" -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
  find "$1" -mindepth 2 -name '*.xml' ! -path "$1/values*" ! -path "$1/raw*" \
    -exec sed -i -E 's#"@id/#"@+id/#g' {} +
}

rm -rf "$GEN" "$TARGET/app-res" && mkdir -p "$GEN" "$CLASSES"
cp -r "$BASEDIR/src/main/res" "$TARGET/app-res"
normalize_res "$TARGET/app-res"

res_args=(-S "$TARGET/app-res")
# the stand-ins' own layouts (stubs/res), when there are any
if [ -d "$BASEDIR/stubs/res" ]; then res_args+=(-S "$BASEDIR/stubs/res"); fi
# 16 files of this package use a bare R; the code also reads the colours of two libraries
# that no registry serves: the app's own colours of those names serve them
packages=(com.selsaria.tuitionclassmanagementsystem com.enrico.colorpicker com.paytm.pgsdk)
for aar in "$AARS"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"

  # 1. classes
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$CLASSES"; fi
  done

  # 2. resources; later -S directories are overlays: the first definition found wins
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    normalize_res "$dir/res"
    res_args+=(-S "$dir/res")
  fi

  # an AAR whose R.txt is not empty has code reading <its package>.R, even with
  # no res/ of its own (it uses the resources of its dependencies)
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then packages+=("$pkg"); fi
  fi
done

extra_args=()
if [ ${#packages[@]} -gt 0 ]; then
  extra_args=(--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)")
fi
if [ -d "$BASEDIR/src/main/assets" ]; then res_args+=(-A "$BASEDIR/src/main/assets"); fi

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  -J "$GEN" \
  -F "$APK" \
  "${extra_args[@]}"

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$APK
android_merged_manifest=$MANIFEST
android_custom_package=$APP_PACKAGE
EOF
echo "aar-aapt.sh: ${#packages[@]} library R packages -> $APK"
