#!/bin/bash
# Whole-graph compile in the current worktree: un-exclude the group, set aside Kotlin files that kotlinc
# rejects (iterating), then report javac error lines per package. Restores tools/excluded.txt at the end.
# Usage: bash tools/graph-status.sh <tag>   (writes /tmp/gs-<tag>.log, /tmp/gs-<tag>-aside.txt)
tag=${1:-lead}
cp tools/excluded.txt /tmp/gs-$tag-orig.txt
aside=/tmp/gs-$tag-aside.txt
printf "com/linecorp/linetv/sdk/core/player/util/ContinuityContent.java\ncom/linecorp/linetv/sdk/logging/util/StringUtils.java\ncom/linecorp/linetv/sdk/ui/util/VideoResolution.java\n" > $aside
[ -n "$START_ASIDE" ] && cat "$START_ASIDE" >> $aside
for i in 1 2 3 4 5 6 7 8; do
  grep -vxF -f docs/parts/cycle-graph-files.txt /tmp/gs-$tag-orig.txt | cat - <(grep -xF -f /tmp/gs-$tag-orig.txt $aside) | sort -u > tools/excluded.txt
  rm -rf target/classes target/src-included target/generated-sources
  MAVEN_OPTS=-Xmx4g mvn -q -o compile > /tmp/gs-$tag.log 2>&1
  kt=$(grep ERROR /tmp/gs-$tag.log | grep -oE "src-included/[^:]+\.kt:[0-9]+:[0-9]+ " | grep -oE "src-included/[^:]+\.kt" | sed 's#src-included/##' | sort -u)
  if [ -z "$kt" ]; then break; fi
  echo "round $i: $(echo "$kt" | wc -l) Kotlin files set aside"
  echo "$kt" >> $aside
done
cp /tmp/gs-$tag-orig.txt tools/excluded.txt
grep -oE "src-included/[^:]+\.java:\[[0-9]+,[0-9]+\]" /tmp/gs-$tag.log | sort -u > /tmp/gs-$tag-errs.txt
echo "javac error lines: $(wc -l < /tmp/gs-$tag-errs.txt); Kotlin set aside: $(grep -c '\.kt$' $aside)"
sed -E 's#src-included/com/linecorp/linetv/##; s#src-included/##; s#:\[.*##' /tmp/gs-$tag-errs.txt | awk -F/ '{ if ($1=="com"||$1=="jp") print $1"/"$2"/"$3; else print $1}' | sort | uniq -c | sort -rn | head -25
grep '\.kt$' $aside | sed 's#com/linecorp/linetv/##' | awk -F/ '{print $1}' | sort | uniq -c | sort -rn | tr '\n' ' '; echo
