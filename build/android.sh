#!/usr/bin/env bash
# The Android build steps, run by Maven in generate-sources (pom.xml):
#  1. runs the aars built on the old support library through Jetifier (build/Jetify.java);
#  2. unpacks every aar and puts its classes into target/classes (javac and surefire read them there),
#     and Robolectric's own aars into target/test-classes;
#  3. patches the libraries' res for aapt 1 (the five patches of ../shared/notes/libraries.md);
#  4. compiles src/main/res, stubs/res (the library stand-ins' attrs), src/main/assets, the libraries' res and src/main/AndroidManifest.xml with Debian's aapt
#     into the R classes and target/resources.ap_ (the app's R is compiled by Maven, the libraries' R here);
#  5. writes com/android/tools/test_config.properties, through which Robolectric finds the manifest and the apk.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "android.sh: $framework is missing: apt-get install aapt android-framework-res" >&2; exit 1; }

mkdir -p "$t/aar" "$t/jetified" "$t/classes" "$t/generated-sources/r"
for old in core-0.9.6.0 library-1.4.2 expandablerecyclerview-1.0; do
  if [ ! -f "$t/jetified/$old.aar" ] || [ "$t/aars/$old.aar" -nt "$t/jetified/$old.aar" ]; then
    java -cp "$t/jetifier/*" build/Jetify.java "$t/aars/$old.aar" "$t/jetified/$old.aar"
  fi
done

changed=0
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$t/jetified/$name.aar" ] && aar=$t/jetified/$name.aar
  dir=$t/aar/$name
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
  changed=1
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes"
  done
  touch "$dir"
done

# Robolectric's own aars (androidx.test) go on the test classpath only.
mkdir -p "$t/test-classes"
for aar in "$t"/test-aars/*.aar; do
  [ -f "$t/aars/$(basename "$aar")" ] && continue
  unzip -p "$aar" classes.jar > "$t/test-aar.jar" && unzip -q -o "$t/test-aar.jar" -d "$t/test-classes"
done
rm -f "$t/test-aar.jar"

# aapt 1 patches (libraries.md): <id> tags, android:* attrs redefined with a format, a fraction dimen,
# API 31 colours, forward @id references.
patch_res() {
  local r=$t/aar/$1/res
  case $1 in
    lifecycle-runtime-*|lifecycle-viewmodel-2*|savedstate-*)
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$r/values/values.xml" ;;
    constraintlayout-2*)
      sed -i -E 's#<attr format="[^"]*" name="(android:(alpha|translationX|translationY|translationZ))"/>#<attr name="\1"/>#g' "$r/values/values.xml" ;;
    material-*)
      sed -i -E 's#<dimen name="m3_fab_corner_size">30%</dimen>#<item name="m3_fab_corner_size" type="dimen" format="fraction">30%</item>#' "$r/values/values.xml"
      rm -rf "$r/values-v31" "$r/color-v31"
      sed -i 's#"@id/#"@+id/#g' "$r/layout/material_clock_period_toggle.xml" "$r/layout/material_timepicker_dialog.xml" ;;
  esac
}

stamp=$t/resources.ap_
inputs=$(find src/main/res stubs/res src/main/assets src/main/AndroidManifest.xml build/android.sh -newer "$stamp" 2>/dev/null | head -1 || true)
if [ "$changed" = 1 ] || [ ! -f "$stamp" ] || [ -n "$inputs" ]; then
  res=(); pkgs=()
  [ -d src/main/res ] && res+=(-S src/main/res)
  [ -d stubs/res ] && res+=(-S stubs/res)
  for dir in "$t"/aar/*/; do
    name=$(basename "$dir")
    [ -f "$dir.patched" ] || { [ -d "$dir/res" ] && patch_res "$name"; touch "$dir.patched"; }
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  done
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  gen=$t/generated-r; rm -rf "$gen"; mkdir -p "$gen"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$framework" \
    -J "$gen" -F "$stamp.tmp" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
  # The libraries' R classes change only with the resources: compile them here, once.
  find "$gen" -name R.java ! -path "$gen/com/calvaza/www/R.java" > "$t/library-r.txt"
  javac -nowarn -encoding UTF-8 -d "$t/classes" @"$t/library-r.txt"
  rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r/com/calvaza/www"
  cp "$gen/com/calvaza/www/R.java" "$t/generated-sources/r/com/calvaza/www/R.java"
  mv "$stamp.tmp" "$stamp"
fi

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$stamp
android_custom_package=com.calvaza.www
PROPS
