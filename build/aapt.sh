#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources), after the AARs are copied into target/aar:
# unpacks them, puts their classes in target/classes and, with Debian's aapt, builds
# target/resources.apk, the resource apk that Robolectric loads, and the library packages' R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/res $t/generated-sources/r
mkdir -p $t/res $t/generated-sources/r $t/classes
packages=() res=()
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar) d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  # androidx.fragment's R is committed and compiled as it stands
  [ -s "$d/R.txt" ] && [ "$package" != androidx.fragment ] && packages+=("$package")
  [ -d "$d/res" ] && cp -r "$d/res" $t/res/"$name" && res+=(-S $t/res/"$name")
done
# What Debian's aapt (API 29) refuses, changed in the copies: <id name="x"/>, android:lStar and
# core-splashscreen's android:windowSplashScreen* attributes of API 31.
find $t/res -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' -e '/android:lStar/d' {} +
rm -rf $t/res/core-splashscreen*/values-v31
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# the app's R is committed: aapt's copy stays away from javac
rm $t/generated-sources/r/be/privarix/promobile/R.java
