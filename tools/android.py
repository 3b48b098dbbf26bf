#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for; run by tools/android/pom.xml before the app builds.

1. Unpacks each AAR that Maven copied to target/android/aars: classes.jar and libs/*.jar (the app's
   pom names them as system dependencies), res/ and AndroidManifest.xml.
2. Merges the library manifests' components and permissions into src/main/AndroidManifest.xml.
3. Runs Debian's aapt over src/main/res and every library's res/ against Debian's framework-res.apk:
   R.java for the app's package, for the project's other packages and for every library package that
   has resources, and the resource package that Robolectric loads (test_config.properties names it).
4. Gathers the sources that the build compiles into target/src: src/main/java less the files listed in
   tools/excluded-sources.txt, and stubs/.
5. Writes the view binding classes that the gathered sources import (`<package>.databinding.XBinding`)
   for the layouts in src/main/res, as Android's Gradle plugin would; a binding class that src/main/java
   already holds is not written again.
6. After kapt (run again with --drop-kapt-duplicates), drops the Dagger factories that the sources
   already hold (gathered into target/dagger-src, which kapt doesn't read).
"""
import hashlib
import os
import re
import xml.etree.ElementTree as ET
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
# ANDROID_TARGET lets a second checkout of the outputs (R, sources, resource package) be made beside
# the build's own, e.g. to type-check while a build runs; the unpacked AARs are always the build's.
TARGET = os.environ.get('ANDROID_TARGET', os.path.join(ROOT, 'target'))
ANDROID = os.path.join(TARGET, 'android')
AARS = os.path.join(ROOT, 'target/android/aars')
AAR = os.path.join(ROOT, 'target/android/aar')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'dalvilin.sports'
# The project's other packages that read R.
PROJECT_PACKAGES = ['dalvilin.sportslib', 'dalvilin.sportsdata', 'dalvilin.fanwars']
# Dagger factories kept in src/main/java: kapt would write them again, so they go to their own
# source folder, which kapt does not read and the compilers do.
DAGGER_FACTORY = re.compile(r'_[A-Za-z]*Factory\.java$')
DAGGER_SOURCES = os.path.join(TARGET, 'dagger-src')
ANDROID_NS = 'http://schemas.android.com/apk/res/android'

# Framework attributes newer than Debian's framework-res (API 29) that library resources name.
# In a styleable, android:X becomes the local attribute android_X: the R.styleable field keeps its
# name (Styleable_android_X) and its index, and reads the default, as it would on API 29.
NEW_FRAMEWORK_ATTRS = ['lStar', 'fontVariationSettings', 'ttcIndex']


def unpack():
    os.makedirs(AAR, exist_ok=True)
    for name in sorted(os.listdir(AARS)):
        if not name.endswith('.aar'):
            continue
        src = os.path.join(AARS, name)
        out = os.path.join(AAR, name[:-4])
        stamp = os.path.join(out, '.stamp')
        with open(src, 'rb') as f:
            digest = hashlib.sha1(f.read()).hexdigest()
        if os.path.exists(stamp) and open(stamp).read() == digest:
            continue
        shutil.rmtree(out, ignore_errors=True)
        os.makedirs(out)
        with zipfile.ZipFile(src) as z:
            for entry in z.namelist():
                if entry.endswith('/'):
                    continue
                if entry in ('classes.jar', 'AndroidManifest.xml', 'R.txt') or \
                        entry.startswith('res/') or (entry.startswith('libs/') and entry.endswith('.jar')):
                    z.extract(entry, out)
        if not os.path.exists(os.path.join(out, 'classes.jar')):
            with zipfile.ZipFile(os.path.join(out, 'classes.jar'), 'w'):
                pass
        with open(stamp, 'w') as f:
            f.write(digest)


def libraries():
    """(directory, package) of each unpacked AAR, in name order."""
    libs = []
    for name in sorted(os.listdir(AAR)):
        manifest = os.path.join(AAR, name, 'AndroidManifest.xml')
        if not os.path.exists(manifest):
            continue
        with open(manifest, encoding='utf-8') as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        libs.append((os.path.join(AAR, name), package))
    return libs


MACROS = {}


def read_macros(libs):
    """Resource macros (aapt2 only) by name; aapt 1 gets their values written in."""
    for lib_dir, _ in libs:
        values = os.path.join(lib_dir, 'res/values/values.xml')
        if os.path.exists(values):
            with open(values, encoding='utf-8') as f:
                MACROS.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()))


def expand_macros(text):
    while '@macro/' in text:
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: MACROS[m.group(1)], text)
    return text


def patch_values(text):
    for attr in NEW_FRAMEWORK_ATTRS:
        text = text.replace('<attr name="android:%s"/>' % attr, '<attr name="android_%s"/>' % attr)
        text = re.sub(r'\s*<item name="android:%s"[^>]*>[^<]*</item>' % attr, '', text)
    # Resource macros are for aapt2's compile step only.
    text = re.sub(r'\s*<macro [^>]*>.*?</macro>', '', text, flags=re.S)
    # aapt 1 takes a format on a framework attribute as a second definition of it.
    text = re.sub(r'(<attr [^>]*name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'(<attr )format="[^"]*"\s+(name="android:[^"]+")', r'\1\2', text)
    # aapt 1 takes a fraction only as an <item type="dimen">.
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    # aapt takes ids declared in values as <item type="id">.
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    return text


def copy_res(lib_dir, out):
    res = os.path.join(lib_dir, 'res')
    if not os.path.isdir(res):
        return False
    shutil.rmtree(out, ignore_errors=True)
    for folder, _, files in os.walk(res):
        # Debian's framework-res is API 29: folders for newer APIs name what it lacks.
        version = re.search(r'-v(\d+)$', os.path.basename(folder))
        if version and int(version.group(1)) > 29:
            continue
        dest = os.path.join(out, os.path.relpath(folder, res))
        os.makedirs(dest, exist_ok=True)
        for file in files:
            src = os.path.join(folder, file)
            if file.endswith('.xml'):
                with open(src, encoding='utf-8') as f:
                    text = f.read()
                if os.path.basename(folder).startswith('values'):
                    text = patch_values(text)
                else:
                    for attr in NEW_FRAMEWORK_ATTRS:
                        text = re.sub(r'\s+android:%s="[^"]*"' % attr, '', text)
                    # aapt 1 wants an id declared before a reference to it in the same file.
                    text = text.replace('"@id/', '"@+id/')
                text = expand_macros(text)
                with open(os.path.join(dest, file), 'w', encoding='utf-8') as f:
                    f.write(text)
            else:
                shutil.copy(src, os.path.join(dest, file))
    return True


def merge_manifest(libs):
    """The app's manifest with the libraries' permissions and components; a component that several
    libraries declare (startup's InitializationProvider, Firebase's ComponentDiscoveryService) is
    declared once with all of their meta-data."""
    ET.register_namespace('android', ANDROID_NS)
    name_attr = '{%s}name' % ANDROID_NS
    with open(os.path.join(ROOT, 'src/main/AndroidManifest.xml'), encoding='utf-8') as f:
        app = f.read()
    components, permissions = {}, []
    for lib_dir, _ in libs:
        with open(os.path.join(lib_dir, 'AndroidManifest.xml'), encoding='utf-8') as f:
            text = f.read().replace('${applicationId}', APP_PACKAGE)
        text = re.sub(r'\s+tools:[A-Za-z]+="[^"]*"', '', text)
        root = ET.fromstring(text)
        for perm in root.findall('uses-permission'):
            line = '<uses-permission android:name="%s" />' % perm.get(name_attr)
            if line not in permissions and perm.get(name_attr) not in app:
                permissions.append(line)
        for component in root.findall('application/*'):
            name = component.get(name_attr)
            if name not in components:
                components[name] = component
                continue
            present = {(c.tag, c.get(name_attr)) for c in components[name]}
            components[name].extend(c for c in component if (c.tag, c.get(name_attr)) not in present)
    merged = '\n'.join(ET.tostring(c, encoding='unicode').strip() for c in components.values())
    app = app.replace('</application>', merged + '\n    </application>', 1)
    app = re.sub(r'(<application)', '\n'.join(permissions) + r'\n    \1', app, count=1)
    path = os.path.join(ANDROID, 'AndroidManifest.xml')
    with open(path, 'w', encoding='utf-8') as f:
        f.write(app)
    return path


def aapt(libs, manifest):
    if not os.path.exists(FRAMEWORK) or not shutil.which('aapt'):
        sys.exit('tools/android.py needs Debian\'s aapt and android-framework-res (apt-get install aapt android-framework-res)')
    res_dirs = [os.path.join(ROOT, 'src/main/res')]
    read_macros(libs)
    compat = os.path.join(ANDROID, 'res/_new_framework_attrs/values')
    os.makedirs(compat, exist_ok=True)
    with open(os.path.join(compat, 'attrs.xml'), 'w', encoding='utf-8') as f:
        f.write('<resources>\n%s</resources>\n' % ''.join(
            '    <attr name="android_%s" format="string|float|integer"/>\n' % a for a in NEW_FRAMEWORK_ATTRS))
    res_dirs.append(os.path.dirname(compat))
    # The setting sportsdata.host (README) points the web pages and images at a server on this
    # machine too, as ApiConfig does for the services; these values win over src/main/res's.
    host_res = os.path.join(ANDROID, 'res/_sportsdata_host')
    shutil.rmtree(host_res, ignore_errors=True)
    if os.environ.get('SPORTSDATA_HOST'):
        base = 'http://%s/sportsdata' % os.environ['SPORTSDATA_HOST']
        os.makedirs(os.path.join(host_res, 'values'))
        with open(os.path.join(host_res, 'values/config_urls.xml'), 'w', encoding='utf-8') as f:
            f.write('<resources>\n    <string name="webBaseURL">%s</string>\n'
                    '    <string name="imageBaseURL">%s/images</string>\n</resources>\n' % (base, base))
        res_dirs.insert(0, host_res)
    packages = list(PROJECT_PACKAGES)
    for lib_dir, package in libs:
        out = os.path.join(ANDROID, 'res', os.path.basename(lib_dir))
        if copy_res(lib_dir, out):
            res_dirs.append(out)
        r_txt = os.path.join(lib_dir, 'R.txt')
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0 and package not in packages:
            packages.append(package)
    gen = os.path.join(ANDROID, 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', manifest, '-I', FRAMEWORK, '-J', gen,
               '-F', os.path.join(ANDROID, 'resources.ap_'),
               '--extra-packages', ':'.join(packages)]
    for res in res_dirs:
        command += ['-S', res]
    aapt_run = subprocess.run(command, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    sys.stderr.write("".join(l for l in aapt_run.stdout.splitlines(True) if "nothing matches overlay" not in l))
    if aapt_run.returncode:
        sys.exit('aapt failed')
    return gen


def gather_sources(gen):
    out = os.path.join(TARGET, 'src')
    shutil.rmtree(out, ignore_errors=True)
    shutil.rmtree(DAGGER_SOURCES, ignore_errors=True)
    shutil.copytree(gen, out)
    excluded = set()
    listing = os.path.join(ROOT, 'tools/excluded-sources.txt')
    if os.path.exists(listing):
        with open(listing, encoding='utf-8') as f:
            excluded = {l.split('#')[0].strip() for l in f} - {''}
    for base in ('src/main/java', 'stubs'):
        top = os.path.join(ROOT, base)
        for folder, _, files in os.walk(top):
            for file in files:
                rel = os.path.relpath(os.path.join(folder, file), top)
                path = os.path.join(base, rel)
                if not file.endswith(('.kt', '.java')) or any(
                        path == e or path.startswith(e + '/') for e in excluded):
                    continue
                dest = os.path.join(DAGGER_SOURCES if DAGGER_FACTORY.search(file) else out, rel)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                shutil.copy(os.path.join(folder, file), dest)


VIEW_PACKAGES = {'View': 'android.view', 'ViewStub': 'android.view', 'SurfaceView': 'android.view',
                 'TextureView': 'android.view', 'WebView': 'android.webkit'}


def camel(name, upper=False):
    parts = [p for p in re.split(r'[_.]', name) if p]
    text = ''.join(p[:1].upper() + p[1:] for p in parts)
    return text if upper else text[:1].lower() + text[1:]


def view_class(tag):
    if '.' in tag:
        return tag
    return '%s.%s' % (VIEW_PACKAGES.get(tag, 'android.widget'), tag)


def binding_fields(root, package):
    """(type, field, id) for each view with an id below the root; includes give their binding."""
    fields = []
    for element in root.iter():
        if element is root:
            continue
        view_id = element.get('{%s}id' % ANDROID_NS)
        if not view_id or element.tag in ('fragment', 'requestFocus'):
            continue
        name = view_id.split('/')[-1]
        if element.tag == 'include':
            layout = element.get('layout').split('/')[-1]
            kind = '%s.databinding.%sBinding' % (package, camel(layout, True))
        else:
            kind = view_class(element.tag)
        fields.append((kind, camel(name), name))
    return fields


def write_binding(out, package, name, layout_file):
    root = ET.parse(layout_file).getroot()
    root_class = 'android.view.View' if root.tag == 'merge' else view_class(root.tag)
    fields = binding_fields(root, package)
    root_id = root.get('{%s}id' % ANDROID_NS)
    if root_id:
        fields.insert(0, (root_class, camel(root_id.split('/')[-1]), None))
    layout = os.path.splitext(os.path.basename(layout_file))[0]
    lines = ['package %s.databinding;' % package, '',
             '/** Generated by tools/android.py from layout/%s.xml. */' % layout,
             'public final class %s implements androidx.viewbinding.ViewBinding {' % name,
             '  private final %s rootView;' % root_class]
    lines += ['  public final %s %s;' % (kind, field) for kind, field, _ in fields]
    params = ', '.join(['%s rootView' % root_class] + ['%s %s' % (k, f) for k, f, _ in fields])
    lines += ['  private %s(%s) {' % (name, params), '    this.rootView = rootView;']
    lines += ['    this.%s = %s;' % (f, f) for _, f, _ in fields]
    lines += ['  }', '  @Override public %s getRoot() { return rootView; }' % root_class,
              '  public static %s inflate(android.view.LayoutInflater inflater) {' % name,
              '    return inflate(inflater, null, false);', '  }',
              '  public static %s inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {' % name]
    if root.tag == 'merge':
        lines += ['    android.view.View root = inflater.inflate(%s.R.layout.%s, parent, true);' % (package, layout),
                  '    return bind(parent);', '  }']
    else:
        lines += ['    android.view.View root = inflater.inflate(%s.R.layout.%s, parent, false);' % (package, layout),
                  '    if (attachToParent) parent.addView(root);', '    return bind(root);', '  }']
    lines += ['  public static %s bind(android.view.View rootView) {' % name]
    args = []
    for kind, field, view_id in fields:
        if view_id is None:
            args.append('(%s) rootView' % kind)
            continue
        lines.append('    int %sId = %s.R.id.%s;' % (field, package, view_id))
        if kind.endswith('Binding'):
            lines.append('    android.view.View %sView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, %sId);' % (field, field))
            lines.append('    if (%sView == null) throw missing(rootView, %sId);' % (field, field))
            lines.append('    %s %s = %s.bind(%sView);' % (kind, field, kind, field))
        else:
            lines.append('    %s %s = androidx.viewbinding.ViewBindings.findChildViewById(rootView, %sId);' % (kind, field, field))
            lines.append('    if (%s == null) throw missing(rootView, %sId);' % (field, field))
        args.append(field)
    lines += ['    return new %s(%s);' % (name, ', '.join(['(%s) rootView' % root_class] + args)), '  }',
              '  private static NullPointerException missing(android.view.View rootView, int id) {',
              '    return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));',
              '  }', '}', '']
    path = os.path.join(out, package.replace('.', '/'), 'databinding', name + '.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write('\n'.join(lines))


def view_bindings():
    out = os.path.join(TARGET, 'src')
    wanted = set()
    # The build writes the bindings of the sources it compiles; a side checkout (ANDROID_TARGET)
    # writes those of all of src/main/java, for type-checking files the build leaves out.
    scan = os.path.join(ROOT, 'src/main/java') if 'ANDROID_TARGET' in os.environ else out
    for folder, _, files in os.walk(scan):
        for file in files:
            with open(os.path.join(folder, file), encoding='utf-8', errors='replace') as f:
                wanted.update(re.findall(r'\b(dalvilin\.[a-z]+)\.databinding\.([A-Za-z0-9]+Binding)\b', f.read()))
    done = set()
    while wanted - done:
        package, name = min(wanted - done)
        done.add((package, name))
        layout = re.sub(r'(?<!^)([A-Z])', r'_\1', name[:-len('Binding')]).lower()
        layout_file = os.path.join(ROOT, 'src/main/res/layout', layout + '.xml')
        if not os.path.exists(layout_file):
            continue
        # An <include> with an id gives its layout's binding as a field: write that one too.
        for included in re.findall(r'<include\b[^>]*?layout="@layout/(\w+)"', open(layout_file, encoding='utf-8').read()):
            wanted.add((package, camel(included, True) + 'Binding'))
        if not os.path.exists(os.path.join(ROOT, 'src/main/java', package.replace('.', '/'), 'databinding', name + '.java')):
            write_binding(out, package, name, layout_file)


def test_config(manifest):
    folder = os.path.join(ANDROID, 'test-resources/com/android/tools')
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_resource_apk=%s\n' % os.path.join(ANDROID, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


def drop_kapt_duplicates():
    """kapt writes Dagger factories that src/main/java already holds as sources: one copy is built."""
    kapt = os.path.join(TARGET, 'generated-sources/kapt/compile')
    for folder, _, files in os.walk(kapt):
        for file in files:
            rel = os.path.relpath(os.path.join(folder, file), kapt)
            if os.path.exists(os.path.join(DAGGER_SOURCES, rel)):
                os.remove(os.path.join(folder, file))


def main():
    if sys.argv[1:] == ['--drop-kapt-duplicates']:
        drop_kapt_duplicates()
        return
    unpack()
    os.makedirs(ANDROID, exist_ok=True)
    libs = libraries()
    manifest = merge_manifest(libs)
    gen = aapt(libs, manifest)
    gather_sources(gen)
    view_bindings()
    test_config(manifest)


if __name__ == '__main__':
    main()
