#!/usr/bin/env python3
"""Keeps R.java's numbers in the apk that aapt packs.

  resources.py public <basedir>  writes target/public-res/values/public.xml: a <public> for every
                                 resource in src/main/res, with its number from R.java; fails on a
                                 resource that R.java lacks
  resources.py check <basedir>   compares aapt's target/R.txt with R.java; fails on any difference
"""
import os, re, sys
import xml.etree.ElementTree as ET

FILE_TYPES = ('anim', 'color', 'drawable', 'layout', 'menu', 'xml', 'raw', 'mipmap')
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
              'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'bool': 'bool',
              'integer': 'integer', 'plurals': 'plurals', 'drawable': 'drawable'}


def read_r(base):
    r, kind = {}, None
    with open(os.path.join(base, 'src/main/java/renlania/ui/R.java'), encoding='utf-8') as f:
        for line in f:
            m = re.match(r'\s*public static final class (\w+)', line)
            if m:
                kind = m.group(1)
                continue
            m = re.match(r'\s*public static final int(\[\])? (\w+) = (?:new int\[\] \{ )?([^;}]*)', line)
            if m:
                value = [int(v) for v in m.group(3).replace(',', ' ').split()]
                r[(kind, m.group(2))] = value if m.group(1) else value[0]
    return r


def scan(res):
    """(type, name) of every resource that res/ defines."""
    found = set()
    for folder in sorted(os.listdir(res)):
        kind = folder.split('-')[0]
        path = os.path.join(res, folder)
        for name in sorted(os.listdir(path)):
            file = os.path.join(path, name)
            if kind == 'values':
                for el in ET.parse(file).getroot():
                    tag = el.tag
                    if tag == 'item':
                        tag = el.get('type')
                    if tag == 'declare-styleable':
                        for attr in el.iter('attr'):
                            if attr.get('format') or len(attr):
                                found.add(('attr', attr.get('name')))
                            for value in attr:
                                found.add(('id', value.get('name')))
                    elif tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[tag], el.get('name')))
                        for value in el.iter('enum'):
                            found.add(('id', value.get('name')))
                    elif tag == 'id':
                        found.add(('id', el.get('name')))
            elif kind in FILE_TYPES:
                found.add((kind, name.split('.')[0]))
                if kind in ('layout', 'menu'):
                    with open(file, encoding='utf-8') as f:
                        for m in re.finditer(r'@\+id/(\w+)', f.read()):
                            found.add(('id', m.group(1)))
    return found


def public(base):
    r = read_r(base)
    missing, lines = [], []
    for kind, name in sorted(scan(os.path.join(base, 'src/main/res'))):
        key = (kind, name.replace('.', '_'))
        if key not in r:
            missing.append('%s/%s' % (kind, name))
            continue
        if kind == 'id':
            lines.append('    <item type="id" name="%s"/>' % name)
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, r[key]))
    if missing:
        sys.exit('resources that R.java lacks: ' + ', '.join(missing))
    out = os.path.join(base, 'target/public-res/values')
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(lines))


def check(base):
    r, wrong = read_r(base), []
    with open(os.path.join(base, 'target/R.txt'), encoding='utf-8') as f:
        for line in f:
            kind, name, value = line.split()[1], line.split()[2], line.split(None, 3)[3]
            numbers = [int(v, 16 if v.startswith('0x') else 10) for v in value.replace('{', ' ').replace('}', ' ').replace(',', ' ').split()]
            got = numbers if line.startswith('int[]') else numbers[0]
            if r.get((kind, name)) != got:
                wrong.append('%s/%s' % (kind, name))
    if wrong:
        sys.exit('resources whose number differs from R.java: ' + ', '.join(wrong))


if __name__ == '__main__':
    {'public': public, 'check': check}[sys.argv[1]](sys.argv[2])
