-- Stand-in for the company's XMPP server (written from the app's calls): Debian's prosody for the
-- domains in common/constant/HttpConstants (im.example; chat rooms on muc./task./dept./comp.im.example).
-- stubserver.StubServers runs it in the foreground as a child process:
--   SEC_PROSODY_DIR=<abs>/target/prosody/<host> SEC_PROSODY_HOST=<host> prosody -F --config stubs/prosody/prosody.cfg.lua
-- (through `runuser -u prosody --` when the JVM runs as root) and writes the accounts into the data
-- dir first: <user id> with the login token as password, and "system" for the server's pushes.
local dir = ENV_SEC_PROSODY_DIR or "target/prosody"

-- no daemonizing: -F on the command line keeps it in the foreground (0.12 deprecates daemonize = false)
pidfile = dir .. "/prosody.pid"
data_path = dir .. "/data"
certificates = dir
log = { info = dir .. "/prosody.log"; error = dir .. "/prosody.err"; }

admins = {}
plugin_paths = {}
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "offline"; }
modules_disabled = { "s2s"; }

-- c2s only, on the loopback address; the app's Smack 4.0.7 logs in with PLAIN and no TLS
c2s_ports = { 3082 }
c2s_interfaces = { ENV_SEC_PROSODY_HOST or "127.0.0.1" }
c2s_direct_tls_ports = {}
legacy_ssl_ports = {}
s2s_ports = {}
http_ports = {}
https_ports = {}
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"

-- rooms: open as soon as they are joined, kept when empty, real JIDs in invitations, listed (the
-- app enters those of which it is a member after login)
muc_room_locking = false
muc_room_default_persistent = true
muc_room_default_public_jids = true
muc_room_default_public = true
max_history_messages = 50

VirtualHost "im.example"
	ssl = nil

Component "muc.im.example" "muc"
Component "task.im.example" "muc"
Component "dept.im.example" "muc"
Component "comp.im.example" "muc"
