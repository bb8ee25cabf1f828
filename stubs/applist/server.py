#!/usr/bin/env python3
"""Stand-in for the maker's app-list server, which cannot be had here.

GET /apps?app_id=A&category=C answers a JSON array of {"app_name", "url", "app_img"}: the apps that
apps.json beside this file lists for category C, leaving out app A. app_img points back at this server,
which serves the icon files under icons/.

    python3 stubs/applist/server.py [PORT]        (default 8765, on localhost)
"""
import json
import os
import sys
from http.server import HTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlparse, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path == '/apps':
            query = parse_qs(url.query)
            if 'category' not in query:
                return self.answer(400, 'text/plain', b'category is required')
            with open(os.path.join(HERE, 'apps.json')) as f:
                apps = json.load(f)
            base = 'http://%s/icons/' % self.headers['Host']
            listed = [{'app_name': a['app_name'], 'url': a['url'], 'app_img': base + a['icon']}
                      for a in apps
                      if query['category'][0] in a['categories'] and a['app_id'] != query.get('app_id', [''])[0]]
            return self.answer(200, 'application/json', json.dumps(listed).encode())
        icon = os.path.join(HERE, 'icons', os.path.basename(url.path))
        if url.path.startswith('/icons/') and os.path.isfile(icon):
            with open(icon, 'rb') as f:
                return self.answer(200, 'image/png', f.read())
        self.answer(404, 'text/plain', b'not found')

    def answer(self, status, content_type, body):
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    HTTPServer(('localhost', port), Handler).serve_forever()
