#!/usr/bin/env bash
# Build step (run by pom.xml in generate-sources): Maven puts no AAR on a class path, so this unpacks
# each AAR, puts its classes.jar (and libs/*.jar) into target/classes, and links the app's resources
# with the AARs' resources through Debian's aapt. It writes R.java for the app and for every library
# package, the linked resources.ap_, and the test_config.properties that Robolectric reads.
set -euo pipefail
base=$1 aars=$2 test_aars=$3 target=$4 framework=$5
classes=$target/classes gen=$target/generated-sources/r
mkdir -p "$classes" "$gen" "$target/test-classes/com/android/tools"

unpack() { # AAR file -> folder beside it
  local dir=${1%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
}

res_args=() packages=()
for aar in "$aars"/*.aar; do
  unpack "$aar"
  dir=${aar%.aar}
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' -d "$classes"
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in "$test_aars"/*.aar; do unpack "$aar"; done

assets=() && [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${assets[@]}" "${res_args[@]}" --auto-add-overlay -I "$framework" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.raltalix.qsapp
PROPS
