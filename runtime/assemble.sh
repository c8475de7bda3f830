#!/usr/bin/env bash
# Assembles the workbench: every bundle of Eclipse 4.34, of DTP, GEF and H2, and every bundle this repo builds
# (listed as dependencies in runtime/pom.xml) into runtime/target/plugins, wraps the jars that are not OSGi
# bundles, and writes runtime/target/configuration/config.ini (RUNTIME_OUT names another folder). Run after `mvn install`.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
out=${RUNTIME_OUT:-$here/target}
plugins=$out/plugins
conf=$out/configuration
extra=${EXTRA_BUNDLES:-}
rm -rf "$plugins" "$conf"
mkdir -p "$plugins" "$conf" "$out/wrap"
(cd "$here" && mvn -q -B -o dependency:copy-dependencies -DoutputDirectory="$plugins" -DexcludeArtifactIds=animal-sniffer-annotations >/dev/null 2>&1 \
  || mvn -q -B dependency:copy-dependencies -DoutputDirectory="$plugins" -DexcludeArtifactIds=animal-sniffer-annotations)
bndget() { (cd "$here" && mvn -q -B "$@" dependency:copy -Dartifact=biz.aQute.bnd:biz.aQute.bnd:7.0.0 -DoutputDirectory="$out/wrap" >/dev/null); }
bndget -o 2>/dev/null || bndget
bnd=$out/wrap/biz.aQute.bnd-7.0.0.jar
wrap() { # jar bsn [extra bnd instructions...]
  local jar=$1 bsn=$2; shift 2
  local ver; ver=$(basename "$jar" .jar | sed -E 's/.*-([0-9][0-9.]*)$/\1/')
  { echo "Bundle-SymbolicName: $bsn"; echo "Bundle-Version: $ver"; echo "-nouses: true"; for l in "$@"; do echo "$l"; done; } > "$out/wrap/$bsn.bnd"
  java -jar "$bnd" wrap -f -p "$out/wrap/$bsn.bnd" -o "$out/wrap/$bsn.jar" "$jar" >/dev/null
  rm "$jar"; mv "$out/wrap/$bsn.jar" "$plugins/$bsn-$ver.jar"
}
cd "$plugins"
for j in batik-*.jar; do n=${j%-*}; wrap "$j" "org.apache.batik.${n#batik-}" "Import-Package: *;resolution:=optional" "Export-Package: *;version=1.17"; done
wrap xml-apis-ext-*.jar org.w3c.css.sac "Export-Package: *;version=1.3.04"
wrap xmlgraphics-commons-*.jar org.apache.xmlgraphics "Import-Package: *;resolution:=optional" "Export-Package: *;version=2.9"
wrap commonmark-ext-gfm-tables-*.jar org.commonmark-gfm-tables "Import-Package: *;resolution:=optional" "Export-Package: *;version=0.24.0"
wrap commonmark-0*.jar org.commonmark "Import-Package: *;resolution:=optional" "Export-Package: *;version=0.24.0"
[ -f commons-logging-1.0.4.jar ] && wrap commons-logging-1.0.4.jar org.apache.commons.logging "Import-Package: *;resolution:=optional" "Export-Package: *;version=1.0.4"
wrap icu4j-*.jar com.ibm.icu "Import-Package: *;resolution:=optional" "Export-Package: com.ibm.icu.*;version=\${Bundle-Version}"
wrap commons-jxpath-*.jar org.apache.commons.jxpath "Import-Package: *;resolution:=optional" "Export-Package: *;version=1.3"
# Ant in the shape Eclipse ships it: a folder bundle with the Ant jars in lib/ on its Bundle-ClassPath, whose
# entries Eclipse's Ant support takes as the Ant Home entries of the Ant classpath
a=$(ls ant-1*.jar); rm -rf "$out/wrap/ant"; mkdir -p "$out/wrap/ant/lib"
mv "$a" "$out/wrap/ant/lib/ant.jar"; mv ant-launcher-*.jar "$out/wrap/ant/lib/ant-launcher.jar"; (cd "$out/wrap/ant" && jar cf "$plugins/$a" lib)
wrap "$a" org.apache.ant "Bundle-ClassPath: lib/ant.jar,lib/ant-launcher.jar" "Eclipse-BundleShape: dir" "Import-Package: *;resolution:=optional" "Export-Package: *;version=1.10.15"
wrap hamcrest-core-*.jar org.hamcrest.core "Export-Package: *;version=1.3"
wrap junit-4*.jar org.junit "Import-Package: *;resolution:=optional" "Export-Package: *;version=4.13.2"
for j in "$here"/../stubs/*/target/*.jar $extra; do [ -f "$j" ] && cp "$j" "$plugins/"; done
# bundles that ask to be installed as folders (Eclipse-BundleShape: dir) are unpacked
for j in *.jar; do unzip -p "$j" META-INF/MANIFEST.MF 2>/dev/null | grep -q '^Eclipse-BundleShape: dir' && { mkdir "$j.d" && (cd "$j.d" && unzip -q "../$j") && rm "$j" && mv "$j.d" "$j"; }; done
# config.ini: every jar installed; fragments without a start level
{
  echo "osgi.framework=file:$plugins/$(ls org.eclipse.osgi-3*.jar)"
  printf 'osgi.bundles='
  first=1
  for j in *.jar; do
    case "$j" in org.eclipse.osgi-3*|org.eclipse.equinox.launcher-*) continue;; esac
    entry="reference:file:$plugins/$j"
    case "$j" in
      org.apache.felix.scr-*) entry="$entry@1:start";;
      org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) entry="$entry@2:start";;
      org.eclipse.core.runtime-*) entry="$entry@4:start";;
    esac
    [ $first = 1 ] || printf ','
    printf '%s' "$entry"; first=0
  done
  echo
  echo "osgi.bundles.defaultStartLevel=4"
  echo "osgi.checkConfiguration=true"
} > "$conf/config.ini"
echo "assembled $(ls "$plugins" | wc -l) bundles into $plugins"
