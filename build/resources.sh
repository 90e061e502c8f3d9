#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aars: its classes go into
#     target/classes, its res/ folder and package are collected;
#  2. aapt makes R for the app and for every library package in one go, and the resource apk;
#  3. writes Robolectric's test_config.properties;
#  4. makes the backend stand-in's keystore (a self-signed certificate for api.example, also the
#     app JVM's trust store) and the hosts file that points api.example at this machine.
set -euo pipefail
keystore=$1 password=$2 address=${3:-127.0.0.1}
cd "$(dirname "$0")/.."
base=$PWD
target=$base/target
mkdir -p "$base/src/main/assets" "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'; done
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
# The first commit has its own com.brararo.app.Manifest.
rm -f "$target/generated-sources/r/com/brararo/app/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.brararo.app
PROPS

mkdir -p "$(dirname "$keystore")"
if [ ! -f "$keystore" ]; then
  keytool -genkeypair -alias api.example -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=api.example -ext SAN=dns:api.example \
    -keystore "$keystore" -storetype PKCS12 -storepass "$password" -keypass "$password" >/dev/null 2>&1
fi
echo "$address localhost api.example" > "$(dirname "$keystore")/hosts"
