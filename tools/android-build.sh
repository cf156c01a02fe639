#!/usr/bin/env bash
# Android build steps that Maven can't do itself. pom.xml runs it (antrun) from the project root:
# Both fetch the AndroidX artifacts of tools/androidx.txt ("group:artifact:version[:aar] [test]") into
# target/aar/{main,test}, each alone: their Gradle-made POMs don't resolve transitively in Maven.
#   main  (generate-sources):      AAR/jar classes -> target/classes; aapt -> target/resources.ap_;
#                                  library R classes -> target/generated-sources/aapt;
#                                  Robolectric's com/android/tools/test_config.properties
#   test  (generate-test-sources): test AAR classes -> target/test-classes
# $2 is the local Maven repository to fetch from.
# Needs aapt, android-framework-res and unzip: tools/setup.sh installs them.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
T=$ROOT/target
APP_PACKAGE=com.velsalin
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

need() { command -v "$1" >/dev/null || { echo "android-build.sh: no '$1'; run tools/setup.sh" >&2; exit 1; }; }
need unzip

fetch() {
  local scope=$1 pom=$T/androidx-$1.pom
  [ -d "$T/aar/$scope" ] && return
  mkdir -p "$T"
  {
    echo '<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>androidx</artifactId><version>1</version><dependencies>'
    while read -r gav tag; do
      want=main; [ "$tag" = test ] && want=test
      [ -n "$gav" ] && [ "$want" = "$scope" ] || continue
      IFS=: read -r g a v type <<<"$gav"
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${type:-jar}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done < tools/androidx.txt
    echo '</dependencies></project>'
  } > "$pom"
  mvn -B -q -f "$pom" -Dmaven.repo.local="$REPO" -Dmdep.prependGroupId=true -DoutputDirectory="$T/aar/$scope" \
    org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies
}

# Unpack each AAR that Maven copied into $1 to a folder of the same name, and its
# classes.jar (+ libs/*.jar) into the class folder $2, which is on every Maven class path.
explode() {
  local dir=$1 classes=$2 aar d j done_dir=$2/.aars
  mkdir -p "$done_dir"
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    [ -f "$done_dir/${d##*/}" ] && continue
    rm -rf "$d" && mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    if [ -d "$d/res" ]; then
      # aapt v1 predates the <id name=".."/> shorthand that AGP writes into AARs, and Debian's
      # framework-res is API 29: drop the one newer framework attr (core's ColorStateListItem).
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"( ?/>|></id>)#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar" ?/>##g' {} +
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$classes"
    done
    touch "$done_dir/${d##*/}"
  done
  for j in "$dir"/*.jar; do
    [ -e "$j" ] && unzip -q -o "$j" -d "$classes"
  done
  return 0
}

REPO=${2:-$HOME/.m2/repository}
case "${1:-}" in
main)
  fetch main
  need aapt
  [ -f "$FRAMEWORK" ] || { echo "android-build.sh: no $FRAMEWORK; run tools/setup.sh" >&2; exit 1; }
  explode "$T/aar/main" "$T/classes"

  # Library resources: each AAR's res/ as an overlay, and an R class for each AAR's package.
  res_args=() packages=()
  for d in "$T"/aar/main/*/; do
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && packages+=("$p")
  done
  gen=$T/aapt-r
  rm -rf "$gen" && mkdir -p "$gen"
  aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" -I "$FRAMEWORK" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$T/resources.ap_" -J "$gen"

  # The app keeps its hand-written R.java: fail unless aapt gave every id in it the same value.
  app_r=$gen/${APP_PACKAGE//.//}/R.java
  hand_r=src/main/java/${APP_PACKAGE//.//}/R.java
  bad=0
  while read -r cls name id; do
    got=$(awk -v c="$cls" -v n="$name" '
      /public static final class/ { k=$5 }
      k==c && index($0, "int " n "=") { sub(/.*=/,""); sub(/;.*/,""); print; exit }' "$app_r")
    # An R.java field that no job uses has no resource here, and aapt gives it nothing.
    if [ -n "$got" ] && [ "${got,,}" != "${id,,}" ]; then
      echo "R.$cls.$name: R.java says $id, aapt gave ${got:-nothing}" >&2; bad=1
    fi
  done < <(awk '
      / class [A-Za-z_]+ *\{/ { for (i=1; i<=NF; i++) if ($i=="class") k=$(i+1) }
      /static (final )?int [A-Za-z0-9_]+ *= *0x/ {
        l=$0; sub(/.*int /,"",l); gsub(/[ ;}]/,"",l); split(l,a,"="); print k, a[1], a[2] }' "$hand_r")
  [ $bad = 0 ] || { echo "android-build.sh: pin those ids in src/main/res/values/public.xml" >&2; exit 1; }

  # Library R classes become sources; aapt's copy of the app's R is dropped.
  out=$T/generated-sources/aapt
  rm -rf "$out" && mkdir -p "$out"
  (cd "$gen" && find . -name R.java ! -path "./${APP_PACKAGE//.//}/R.java" -exec cp --parents {} "$out" \;)

  mkdir -p "$T/test-classes/com/android/tools"
  cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
  ;;
test)
  fetch test
  explode "$T/aar/test" "$T/test-classes"
  ;;
*)
  echo "usage: $0 main|test" >&2; exit 2 ;;
esac
