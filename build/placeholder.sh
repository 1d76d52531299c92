#!/usr/bin/env bash
# Makes one placeholder picture (committed; not run by the build): a solid shape in a colour on a
# background, an optional word, and a comment chunk saying what it stands for.
# usage: placeholder.sh OUT.png WIDTHxHEIGHT BACKGROUND COLOUR SHAPE(rect|circle) "what it is" [word]
set -eu
out=$1 size=$2 bg=$3 fg=$4 shape=$5 what=$6 word=${7:-}
w=${size%x*} h=${size#*x}
if [ "$shape" = circle ]; then draw="circle $((w/2)),$((h/2)) $((w/2)),$((h/8))"; else draw="rectangle $((w/8)),$((h/8)) $((w*7/8)),$((h*7/8))"; fi
args=(-size "$size" "xc:$bg" -fill "$fg" -draw "$draw")
[ -n "$word" ] && args+=(-fill white -font DejaVu-Sans-Bold -pointsize $((h/4)) -gravity center -annotate 0 "$word")
/usr/bin/convert "${args[@]}" -strip -set comment "PLACEHOLDER: $what" -define png:include-chunk=tEXt "$out"
