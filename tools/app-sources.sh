#!/usr/bin/env bash
# Copies the app's sources into the tree that the compilers read, less the files that the pom's
# excluded.sources lists (paths under src/main/java, separated by white space). Timestamps are
# kept, so that the compilers' own up-to-date checks still work.
set -euo pipefail
src=$1 dest=$2
shift 2
rm -rf "$dest" && mkdir -p "$dest"
cp -rp "$src/." "$dest/"
for f in $*; do
  [ -f "$dest/$f" ] || { echo "ERROR: excluded.sources names $f, which is not in $src" >&2; exit 1; }
  rm "$dest/$f"
done
