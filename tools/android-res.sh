#!/usr/bin/env bash
# Android resource and AAR step of the Maven build (no Gradle, no Android SDK).
# Run by exec-maven-plugin in the generate-sources phase (see pom.xml), after
# maven-dependency-plugin:build-classpath has written the AAR lists.
#
#  1. unpacks every AAR that Maven resolved (main and test scope) into target/android/aar/
#  2. extracts each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs,
#     e.g. androidx.test:monitor, into target/test-classes): Maven puts no AAR on a class path
#  3. copies each AAR's res/ into target/android/res/, rewriting two aapt2-only constructs
#     that Debian's aapt (v1) rejects
#  4. runs aapt once: R.java for the app package, the final symbol table (R.txt) and the
#     resource APK that Robolectric loads; then an R.java for every AAR package whose R.txt is
#     not empty, holding that library's symbols with the final ids (what AGP does).
#     --r-mode extra-packages makes aapt write full R classes for those packages instead
#     (same ids, simpler, but ~5 s more aapt time and ~800k more lines for javac here).
set -euo pipefail
R_MODE=symbols
MERGE=true
HERE=$(cd "$(dirname "$0")" && pwd)

usage() { echo "usage: $0 [--r-alias PKG] --main-aars F --test-aars F --work D --classes D --test-classes D --gen D --manifest F --res D --assets D --framework F" >&2; exit 2; }
while [ $# -gt 0 ]; do
  case "$1" in
    --main-aars) MAIN_AARS=$2 ;; --test-aars) TEST_AARS=$2 ;; --work) WORK=$2 ;;
    --classes) CLASSES=$2 ;; --test-classes) TEST_CLASSES=$2 ;; --gen) GEN=$2 ;;
    --manifest) MANIFEST=$2 ;; --res) APP_RES=$2 ;; --assets) ASSETS=$2 ;; --framework) FRAMEWORK=$2 ;;
    --r-mode) R_MODE=$2 ;; --merge-manifests) MERGE=$2 ;; --r-alias) R_ALIAS=$2 ;;
    *) usage ;;
  esac
  shift 2
done
: "${MAIN_AARS:?}" "${TEST_AARS:?}" "${WORK:?}" "${CLASSES:?}" "${TEST_CLASSES:?}" "${GEN:?}" "${MANIFEST:?}" "${APP_RES:?}" "${ASSETS:?}" "${FRAMEWORK:?}"

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "ERROR: '$tool' not found. Run: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "ERROR: $FRAMEWORK missing. Run: apt-get install -y android-framework-res" >&2; exit 1; }

# build-classpath writes one line of paths joined by ':' (empty file when there is none)
aar_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }
# unique, readable directory name: <last groupId segment>_<file name without .aar>
aar_name() { local f=$1; echo "$(basename "$(dirname "$(dirname "$(dirname "$f")")")")_$(basename "$f" .aar)"; }

mapfile -t MAIN < <(aar_list "$MAIN_AARS")
mapfile -t ALL_TEST < <(aar_list "$TEST_AARS")
TEST=()
for t in "${ALL_TEST[@]}"; do
  skip=
  for m in "${MAIN[@]}"; do [ "$t" = "$m" ] && skip=1 && break; done
  [ -z "$skip" ] && TEST+=("$t")
done

mkdir -p "$WORK/aar" "$CLASSES" "$TEST_CLASSES" "$GEN"

# When the AAR set changes, classes of removed/updated AARs must not linger in target/classes.
state="$WORK/aar-set.txt"
printf '%s\n' "${MAIN[@]}" "--test--" "${TEST[@]}" > "$state.new"
if ! cmp -s "$state.new" "$state"; then
  echo "[android-res] AAR set changed: re-extracting ${#MAIN[@]} main + ${#TEST[@]} test-only AARs"
  rm -rf "$WORK/aar" "$WORK/res" "$CLASSES" "$TEST_CLASSES"
  mkdir -p "$WORK/aar" "$CLASSES" "$TEST_CLASSES"
  extract=1
else
  extract=
fi

unpack() { # aar -> dir, jars -> class dir
  local aar=$1 dest=$2 dir
  dir="$WORK/aar/$(aar_name "$aar")"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$dest"
  done
  return 0
}

if [ -n "$extract" ]; then
  for aar in "${MAIN[@]}"; do unpack "$aar" "$CLASSES"; done
  for aar in "${TEST[@]}"; do unpack "$aar" "$TEST_CLASSES"; done
  mv "$state.new" "$state"
else
  rm -f "$state.new"
fi

# Library resources, in Maven's resolution order (a library before the libraries it depends on);
# aapt gives the first -S the highest priority, so the app's own res/ goes first.
S_ARGS=(-S "$APP_RES")
PACKAGES=()
PKG_RTXT=()
for aar in "${MAIN[@]}"; do
  name=$(aar_name "$aar"); dir="$WORK/aar/$name"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    out="$WORK/res/$name"
    if [ ! -d "$out" ]; then
      mkdir -p "$out" && cp -r "$dir/res" "$out/"
      # aapt v1 rejects two things that aapt2 accepts:
      #  <id name="x"/>                         -> <item type="id" name="x"/>
      #  <attr format="dimension" name="android:translationX"/> (format on a framework attr
      #  inside declare-styleable: "Attribute ... has already been defined") -> drop the format
      find "$out/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
        -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
    fi
    S_ARGS+=(-S "$out/res")
  fi
  # A library's code reads its own R class (e.g. androidx.recyclerview.R.styleable.RecyclerView),
  # even when the AAR has no res/ of its own (R.txt lists what it uses from its dependencies).
  if [ -s "$dir/R.txt" ]; then
    pkg=$(grep -o '[[:space:]]package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | sed -E 's/.*package="([^"]*)"/\1/')
    [ -n "$pkg" ] && PACKAGES+=("$pkg") && PKG_RTXT+=("$pkg=$dir/R.txt")
  fi
done
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | paste -sd: -)

# Manifest given to aapt and to Robolectric (android_merged_manifest): the app manifest with
# the ${applicationId} placeholder resolved and, with --merge-manifests true, the permissions
# and components of the library manifests (tools/ManifestMerge.java, a small AGP stand-in).
app_pkg=$(grep -o '[[:space:]]package="[^"]*"' "$MANIFEST" | head -1 | sed -E 's/.*package="([^"]*)"/\1/')

A_ARGS=()
[ -d "$ASSETS" ] && A_ARGS=(-A "$ASSETS")

# Up to date? (nothing newer than the APK among the inputs, and the R classes are there)
apk="$WORK/resources.ap_"
if [ -f "$apk" ] && [ -f "$GEN/${app_pkg//.//}/R.java" ] && [ -f "$WORK/r-mode-$R_MODE-$MERGE" ] && \
   [ -z "$(find "$MANIFEST" "$APP_RES" "${ASSETS}" "$state" "$0" "$HERE/r-from-symbols.awk" "$HERE/ManifestMerge.java" -newer "$apk" -print -quit 2>/dev/null)" ]; then
  echo "[android-res] resources up to date"
  exit 0
fi

if [ "$MERGE" = true ]; then
  LIB_MANIFESTS=()
  for aar in "${MAIN[@]}"; do LIB_MANIFESTS+=("$WORK/aar/$(aar_name "$aar")/AndroidManifest.xml"); done
  "${JAVA:-java}" "$HERE/ManifestMerge.java" "$WORK/AndroidManifest.xml" "$MANIFEST" "${LIB_MANIFESTS[@]}"
else
  sed "s/\${applicationId}/$app_pkg/g" "$MANIFEST" > "$WORK/AndroidManifest.xml"
fi
rm -rf "$GEN" "$WORK"/r-mode-* && mkdir -p "$GEN"
X_ARGS=()
[ "$R_MODE" = extra-packages ] && [ -n "$EXTRA" ] && X_ARGS=(--extra-packages "$EXTRA")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$WORK/AndroidManifest.xml" "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" "${X_ARGS[@]}" \
  --output-text-symbols "$WORK" \
  -F "$apk"
{ set +x; } 2>/dev/null
# android:lStar (API 31) was taken out for aapt; androidx.core still reads the styleable index
# ColorStateListItem_android_lStar on SDK 31+, so it gets the index of the app attribute lStar.
awk '$2 == "styleable" && $3 ~ /_lStar$/ && $3 !~ /_android_lStar$/ { n = $3; sub(/_lStar$/, "_android_lStar", n); print $1, $2, n, $4 }' \
  "$WORK/R.txt" >> "$WORK/R.txt"

if [ "$R_MODE" = symbols ]; then
  for entry in "${PKG_RTXT[@]}"; do
    pkg=${entry%%=*}; rtxt=${entry#*=}
    [ "$pkg" = "$app_pkg" ] && continue
    out="$GEN/${pkg//.//}/R.java"
    if [ -f "$out" ]; then   # two AARs with one package (rare): merge their symbol lists
      cat "$rtxt" "$WORK/R.$pkg.txt" > "$WORK/R.$pkg.txt.new" && mv "$WORK/R.$pkg.txt.new" "$WORK/R.$pkg.txt"
    else
      cp "$rtxt" "$WORK/R.$pkg.txt"
    fi
    mkdir -p "$(dirname "$out")"
    awk -v pkg="$pkg" -f "$HERE/r-from-symbols.awk" "$WORK/R.$pkg.txt" "$WORK/R.txt" > "$out"
  done
fi
# The app's R again under another package (code that imports it sees the same ids)
if [ -n "${R_ALIAS:-}" ]; then
  mkdir -p "$GEN/${R_ALIAS//.//}"
  sed "s/^package $app_pkg;/package $R_ALIAS;/" "$GEN/${app_pkg//.//}/R.java" > "$GEN/${R_ALIAS//.//}/R.java"
fi
touch "$WORK/r-mode-$R_MODE-$MERGE"
echo "[android-res] $(ls "$WORK/aar" | wc -l) AARs, $(( ${#S_ARGS[@]} / 2 )) res dirs, R for $app_pkg + $(printf '%s\n' "${PACKAGES[@]}" | sort -u | wc -l) library packages ($R_MODE), apk $(stat -c %s "$apk") bytes"
