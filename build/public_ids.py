#!/usr/bin/env python3
"""Writes values/public.xml (and ids.xml) so that aapt gives each resource that exists the id
that the committed R.java gives it. Usage: public_ids.py R.java OUT_DIR RES_DIR..."""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, out_dir, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
ids = {}
for cls, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', open(r_java).read(), re.S):
    if cls != 'styleable':
        for name, value in re.findall(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', body):
            ids[(cls, name)] = value

VALUE_TYPES = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': None}
found = set()
for res in res_dirs:
    for sub in sorted(os.listdir(res)):
        kind = sub.split('-')[0]
        path = os.path.join(res, sub)
        if kind != 'values':
            found.update((kind, f.split('.')[0]) for f in os.listdir(path))
            continue
        for f in os.listdir(path):
            if not f.endswith('.xml') or f in ('public.xml',):
                continue
            for el in ET.parse(os.path.join(path, f)).getroot().iter():
                name = el.get('name')
                if not name or el.tag == 'declare-styleable':
                    continue
                kind = el.get('type') if el.tag == 'item' and el.get('type') else VALUE_TYPES.get(el.tag, el.tag)
                if el.tag == 'attr' and name.startswith('android:'):
                    continue
                found.add((kind, name.replace('.', '_')))

os.makedirs(os.path.join(out_dir, 'values'), exist_ok=True)
with open(os.path.join(out_dir, 'values', 'ids.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name) in sorted(ids):
        if kind == 'id':
            out.write(f'    <item type="id" name="{name}"/>\n')
    out.write('</resources>\n')
names = {}
for res in res_dirs:
    for sub in os.listdir(res):
        if sub.startswith('values'):
            for f in os.listdir(os.path.join(res, sub)):
                if f.endswith('.xml'):
                    for el in ET.parse(os.path.join(res, sub, f)).getroot().iter('style'):
                        names[el.get('name').replace('.', '_')] = el.get('name')
with open(os.path.join(out_dir, 'values', 'public.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
        if kind == 'id' or (kind, name) in found:
            real = names.get(name, name) if kind == 'style' else name
            out.write(f'    <public type="{kind}" name="{real}" id="{value}"/>\n')
    out.write('</resources>\n')
