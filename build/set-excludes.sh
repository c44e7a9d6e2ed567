#!/usr/bin/env bash
# Writes the compiler <excludes> of pom.xml from build/excludes.txt (one source path a line).
set -euo pipefail
cd "$(dirname "$0")/.."
python3 - <<'PY'
import re
lines=[l.strip() for l in open('build/excludes.txt') if l.strip() and not l.startswith('#')]
body=''.join('            <exclude>%s</exclude>\n'%l for l in lines)
p=open('pom.xml').read()
p=re.sub(r'(<!-- EXCLUDES-BEGIN -->\n)(.*?)(\s*<!-- EXCLUDES-END -->)', lambda m:m.group(1)+body.rstrip('\n')+m.group(3), p, flags=re.S)
open('pom.xml','w').write(p)
PY
