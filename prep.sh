#!/usr/bin/env bash
# Gives each AAR a jar for Maven, then runs aapt: R classes and target/stbnative.ap_.
set -euo pipefail
cd "$(dirname "$0")"
tmp=$(mktemp -d)
missing=$(mvn -B dependency:resolve | grep -o 'resolved: .*: ' | grep -o '[^ ,:]*:[^ ,:]*:jar:[^ ,:]*' | sed 's/:jar:/ /;s/:/ /' || true)
if [ -n "$missing" ]; then
  deps=$(printf '<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>' $missing)
  echo "<project><modelVersion>4.0.0</modelVersion><groupId>t</groupId><artifactId>t</artifactId><version>1</version><dependencies>$deps</dependencies></project>" > "$tmp/pom.xml"
  (cd "$tmp" && mvn -B -q dependency:resolve)
  echo "$missing" | while read -r g n v; do
    base=~/.m2/repository/${g//.//}/$n/$v/$n-$v
    unzip -p "$base.aar" classes.jar > "$base.jar"
  done
fi
rm -rf "$tmp" target/aar target/generated-sources/r && mkdir -p target/aar target/generated-sources/r
mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:build-classpath -DincludeScope=runtime -Dmdep.outputFile=target/cp.txt
args=() packages=()
for jar in $(tr : ' ' < target/cp.txt); do
  [ -f "${jar%.jar}.aar" ] || continue
  dir=target/aar/$(basename "$jar" .jar)
  unzip -q "${jar%.jar}.aar" 'res/*' AndroidManifest.xml -d "$dir" || true
  [ -d "$dir/res" ] && args+=(-S "$dir/res") && sed -i 's/<id name=/<item type="id" name=/' "$dir"/res/values*/*.xml
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/stbnative.ap_
