-- The XMPP server of the tests and the start (Debian's prosody), run by petserver.PetServer.start()
-- as a child process from the project's folder: relative paths below are under that folder.
daemonize = false
run_as_root = true
data_path = "target/prosody"
pidfile = "prosody.pid" -- in data_path
log = { info = "target/prosody/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
certificates = "." -- none: no TLS

modules_enabled = { "roster", "saslauth", "disco", "ping" }
modules_disabled = { "tls", "s2s", "offline" }

VirtualHost "localhost"
