#!/bin/bash
# Rehearses the start with left-out files in (first the whole group, docs/parts/cycle-graph-files.txt, before it
# landed; now REHEARSE_ALSO, e.g. binding/*), before they land: un-excludes them (the three old sdk copies stay
# out), applies docs/parts/core-landing.patch if it is not in yet, lets Maven run prepare
# and Kotlin (javac's failure is expected), compiles the Java with the Eclipse compiler, which writes class files
# despite errors (a method with an error throws "Unresolved compilation problem" when called), then runs AppStart
# without recompiling the main classes. Restores tools/excluded.txt and the patched files at the end.
# Usage (from the worktree root): bash tools/rehearse.sh [tv|URI|Activity] [--no-build] [-Dstart.log=true ...]
#   --no-build: run the start again on the classes already built (after the test or a single ecj compile)
#   log: target/rehearse.log (build), target/rehearse-ecj.log (ecj), target/rehearse-start.log (the start);
#   pictures: target/start/*.png
set -uo pipefail
cd "$(dirname "$0")/.."
export MAVEN_OPTS=${MAVEN_OPTS:--Xmx3g}
intent=""
args=()
for a in "$@"; do
  case "$a" in --no-build) ;; -D*) args+=("$a");; *) intent=$a;; esac
done
T=target
ECJ=$HOME/.m2/repository/org/eclipse/jdt/ecj/3.33.0/ecj-3.33.0.jar

if [[ " $* " != *" --no-build "* ]]; then
  cp tools/excluded.txt $T/rehearse-excluded.orig
  printf "com/linecorp/linetv/sdk/core/player/util/ContinuityContent.java\ncom/linecorp/linetv/sdk/logging/util/StringUtils.java\ncom/linecorp/linetv/sdk/ui/util/VideoResolution.java\n" > $T/rehearse-aside.txt
  # REHEARSE_ALSO: a pattern (grep -E) of further left-out files to take in, e.g. 'linetv/(binding/|ViewDataBinderMapper)'
  grep -vxF -f docs/parts/cycle-graph-files.txt $T/rehearse-excluded.orig | grep -vE "${REHEARSE_ALSO:-^$}" | cat - $T/rehearse-aside.txt | sort -u > tools/excluded.txt
  patched=0
  if git apply --check docs/parts/core-landing.patch 2>/dev/null; then git apply docs/parts/core-landing.patch && patched=1; fi
  rm -rf $T/classes $T/src-included $T/generated-sources
  mvn -q -o compile > $T/rehearse.log 2>&1
  echo "maven (prepare, Kotlin, javac): $(grep -c 'ERROR.*\.java:\[' $T/rehearse.log) javac error lines, $(grep -c 'ERROR.*\.kt:' $T/rehearse.log) Kotlin"
  mvn -q -o dependency:build-classpath -Dmdep.outputFile=$T/rehearse-cp.txt > /dev/null 2>&1
  # android-all carries a few java.* classes of its own; ecj takes that split package for java.lang and loses Object
  aa=$(tr ':' '\n' < $T/rehearse-cp.txt | grep '/android-all-')
  cp "$aa" $T/rehearse-android-all.jar && zip -q -d $T/rehearse-android-all.jar 'java/*'
  find -L $T/src-included $T/generated-sources/r -name '*.java' > $T/rehearse-sources.txt
  java -Xmx3g -jar $ECJ -17 -proceedOnError -nowarn -encoding UTF-8 -d $T/classes \
    -cp "$T/classes:$(sed "s#$aa#$T/rehearse-android-all.jar#" $T/rehearse-cp.txt)" @$T/rehearse-sources.txt > $T/rehearse-ecj.log 2>&1
  echo "ecj: $(grep -c '^[0-9]*\. ERROR in' $T/rehearse-ecj.log) errors in $(grep -oE 'ERROR in [^ ]+' $T/rehearse-ecj.log | sort -u | wc -l) files"
  cp $T/rehearse-excluded.orig tools/excluded.txt
  [ $patched = 1 ] && git apply -R docs/parts/core-landing.patch
fi

[ -n "$intent" ] && args+=("-Dstart.intent=$intent")
rm -rf $T/start
mvn -o resources:testResources compiler:testCompile surefire:test -Dtest=AppStart -DfailIfNoTests=false \
  "${args[@]}" > $T/rehearse-start.log 2>&1
grep -E '^\[start\]|Tests run:|FAIL' $T/rehearse-start.log
