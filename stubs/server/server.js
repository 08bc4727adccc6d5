// Stand-in for the app's backend server, which can't be had: the JSON API under /api/..., the terms page,
// uploaded files and the socket.io event SOS_CHAT_ADMIN, over HTTPS on one port. It keeps its store in
// memory, loaded at start from seed.json, and computes every reply from that store and the request.
// The app names many hosts; they all reach this one server, so requests are routed by method and path.
// Env: HOST (bind address, default 127.0.0.1), PORT (default 443). key.pem and cert.pem come from make-tls.sh.
'use strict';
const fs = require('fs'), path = require('path'), crypto = require('crypto'), https = require('https');
const { Server } = require('socket.io');

const HOST = process.env.HOST || '127.0.0.1', PORT = +(process.env.PORT || 443);
const UPLOADS = path.join(__dirname, 'uploads');
const db = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
const tokens = new Map();   // bearer token -> user id
const otps = new Map();     // user id -> OTP sent "by mail" (to this server's log)

const STATUSES = ['Not Accepted', 'Accept', 'Arrived', 'Boarded', 'Dropped', 'Declined'];
const PROFILE = ['firstName', 'lastName', 'bloodGroup', 'phoneNumber', 'empCode', 'gender', 'yearOfBirth'];
const ADDRESS = ['addressLine1', 'addressLine2', 'city', 'state', 'country', 'pincode'];
const CONTACTS = ['administratorName', 'administratorPhNumber', 'supervisorOneName', 'supervisorOnePhNumber',
  'supervisorTwoName', 'supervisorTwoPhNumber'];
const ROUTE = ['name', 'fromAddress', 'toAddress', 'expStartTime', 'expEndTime', 'routeType', 'dateOfTrip',
  'empPickupTime', 'employeeDisplayOrder', 'employee', 'driver', 'vehicle'];
const DRIVER = ['name', 'driverEmail', 'phoneNumber', 'altphoneNumber', 'driverAddressline1', 'driverAddressline2',
  'driverCity', 'driverState', 'driverPincode', 'photo', 'status', 'vendor'];
const VEHICLE = ['vehiceNo', 'vehiceMake', 'vehiceModel', 'vehiceCapacity', 'vehiceColor', 'vehiceCost', 'photo',
  'status', 'vendor', 'preferredDriver'];

// ---- helpers ----
const now = () => new Date().toISOString();
const same = (a, b) => String(a) === String(b);
const byId = (list, id) => list.find(x => same(x.id, id));
const nextId = list => list.reduce((max, x) => Math.max(max, x.id), 0) + 1;
const pick = (obj, keys) => Object.fromEntries(keys.filter(k => k in obj).map(k => [k, obj[k]]));
const ok = (code, message, data) => [code, data === undefined ? { status: true, message } : { status: true, message, data }];
const fail = (code, message) => [code, { status: false, message }];
const has = (text, key) => String(text || '').toLowerCase().includes(key);
const searchKey = q => (q.get('searchKey') || '').trim().toLowerCase();
const paged = (list, q) => {
  const page = Math.max(1, +q.get('page') || 1), limit = Math.max(1, +q.get('limit') || 10);
  return { list: list.slice((page - 1) * limit, page * limit), totalCount: list.length };
};

// ---- views: what a reply holds, computed from the store ----
const userView = ({ password, ...user }) => user;
const employees = () => db.users.filter(u => u.role === 'User');
const person = u => u ? pick(u, ['id', 'firstName', 'lastName', 'name', 'photo']) : {};
const addressesOf = empId => db.addresses.filter(a => same(a.employee, empId))
  .sort((a, b) => b.isPickupAddress - a.isPickupAddress || a.id - b.id);
const vehicleView = v => v ? { ...v, preferredDriver: byId(db.drivers, v.preferredDriver) || {} } : {};
const tripOf = (routeId, empId) => db.trips.find(t => same(t.route, routeId) && same(t.employee, empId));
const entryOf = (list, id) => (list || []).find(x => x && same(x.id, id));

// empPickupTime and employeeDisplayOrder come back one entry per employee, in the employee order
// (RouteDetails pairs them by position); empPickupTime is null while none was ever saved.
function routeView(r) {
  const emps = r.employee.map(id => byId(employees(), id)).filter(Boolean);
  return {
    ...r, expOfStartTrip: r.expStartTime, expEndOfTrip: r.expEndTime,
    driver: byId(db.drivers, r.driver) || {}, vehicle: vehicleView(byId(db.vehicles, r.vehicle)),
    employee: emps.map(userView),
    empPickupTime: r.empPickupTime && r.empPickupTime.length
      ? emps.map(e => entryOf(r.empPickupTime, e.id) || { id: e.id, pickupTime: 'null', pickupLocation: '' }) : null,
    employeeDisplayOrder: emps.map((e, i) => entryOf(r.employeeDisplayOrder, e.id) || { id: e.id, displayOrder: i + 1 }),
  };
}

function tripView(t) {
  const r = byId(db.routes, t.route), p = entryOf(r.empPickupTime, t.employee);
  return { ...t, pickupTime: p && p.pickupTime && p.pickupTime !== 'null' ? p.pickupTime : '', route: routeView(r) };
}

// The rider's current trip: on the latest published, not completed route that holds the rider.
function currentTrip(me) {
  const r = db.routes.filter(r => r.isPublished && !r.isCompleted && r.employee.some(id => same(id, me.id)))
    .sort((a, b) => String(b.dateOfTrip).localeCompare(String(a.dateOfTrip)) || b.id - a.id)[0];
  if (!r) return null;
  let t = tripOf(r.id, me.id);
  if (!t) db.trips.push(t = { id: nextId(db.trips), route: r.id, employee: me.id, currentStatus: 'Not Accepted',
    declineComments: '', createdAt: now() });
  return t;
}

const latestSos = me => db.sos.filter(s => same(s.employee, me.id)).sort((a, b) => b.id - a.id)[0];
const contactsOf = me => pick(byId(db.users, me.vendor) || {}, CONTACTS);
const messageView = m => ({ id: m.id, sosChat: m.sosChat, addedBy: m.addedBy, message: m.message, createdAt: m.createdAt,
  [m.addedBy === 'Admin' ? 'admin' : 'employee']: person(byId(db.users, m.user)) });

function addMessage(chat, user, addedBy, message) {
  const m = { id: nextId(db.sosMessages), sosChat: chat.id, user: user.id, addedBy, message, createdAt: now() };
  db.sosMessages.push(m);
  return messageView(m);
}

// The one file part named "file" of a multipart body, or null.
function multipartFile(raw, type) {
  const m = /boundary=(?:"([^"]+)"|([^;]+))/.exec(type || '');
  if (!m) return null;
  const boundary = Buffer.from('--' + (m[1] || m[2]));
  for (let pos = raw.indexOf(boundary); pos !== -1;) {
    const next = raw.indexOf(boundary, pos + boundary.length);
    if (next === -1) break;
    const headEnd = raw.indexOf('\r\n\r\n', pos);
    const name = /name="file"; filename="([^"]*)"/.exec(raw.slice(pos, headEnd).toString());
    if (name) return { filename: name[1], data: raw.slice(headEnd + 4, next - 2) };
    pos = next;
  }
  return null;
}

function saveUpload({ req, raw }) {
  const file = multipartFile(raw, req.headers['content-type']);
  if (!file) return null;
  const name = Date.now() + '-' + (path.basename(file.filename).replace(/[^\w.-]/g, '_') || 'file');
  fs.mkdirSync(UPLOADS, { recursive: true });
  fs.writeFileSync(path.join(UPLOADS, name), file.data);
  return `https://${req.headers.host || HOST}/uploads/${name}`;
}

function sendFile(res, file, type) {
  if (!fs.existsSync(file)) return fail(404, 'Not found');
  res.writeHead(200, { 'Content-Type': type });
  res.end(fs.readFileSync(file));
}

// Shared by drivers and vehicles: checks a posted preferredDriver and turns it into a driver id.
function preferredDriver(fields) {
  if (!('preferredDriver' in fields)) return true;
  if (fields.preferredDriver === '' || fields.preferredDriver === null) return (fields.preferredDriver = null, true);
  fields.preferredDriver = Number(fields.preferredDriver);
  return !!byId(db.drivers, fields.preferredDriver);
}

// Drivers and vehicles are listed for the vendor named in the query, when it names a vendor.
function ofVendor(list, q) {
  const v = q.get('vendor');
  return v && (byId(db.users, v) || {}).role === 'Vendor' ? list.filter(x => same(x.vendor, v)) : list;
}

// ---- the API: [method, path, handler, open (no token needed)] ----
const table = [];
const on = (method, pattern, handler, open) =>
  table.push({ method, re: new RegExp('^' + pattern.replace(/:\w+/g, '([^/]+)') + '$'), handler, open });

// auth
on('POST', '/api/auth/email/login', ({ body }) => {
  const login = String(body.email || '').trim().toLowerCase();
  const u = db.users.find(u => String(u.email).toLowerCase() === login || (u.empCode && u.empCode.toLowerCase() === login));
  if (!u || u.password !== body.password) return fail(422, 'Invalid Employee ID or password');
  const token = crypto.randomBytes(24).toString('hex');
  tokens.set(token, u.id);
  return ok(200, 'Login successful', { token, role: u.role, user: userView(u) });
}, true);

on('POST', '/api/employee/register', ({ body }) => {
  for (const k of ['email', 'firstName', 'empCode', 'password'])
    if (!String(body[k] || '').trim()) return fail(422, `${k} is required`);
  if (body.password !== body.confirm) return fail(422, 'Passwords do not match');
  if (db.users.some(u => String(u.email).toLowerCase() === body.email.trim().toLowerCase())) return fail(422, 'Email already registered');
  if (db.users.some(u => u.empCode === body.empCode.trim())) return fail(422, 'Employee code already registered');
  const u = { id: nextId(db.users), role: 'User', photo: '', vendor: null, ...pick(body, PROFILE),
    email: body.email.trim(), empCode: body.empCode.trim(), password: body.password, createdAt: now() };
  db.users.push(u);
  if (String(body.addressLine1 || '').trim()) db.addresses.push({ id: nextId(db.addresses), employee: u.id, ...pick(body, ADDRESS),
    isPickupAddress: addressesOf(u.id).length === 0, requestedForChange: false, createdAt: now() });
  return ok(201, 'Registered successfully, please log in');
}, true);

on('POST', '/api/auth/generate-otp', ({ body }) => {
  const u = db.users.find(u => String(u.email).toLowerCase() === String(body.email || '').trim().toLowerCase());
  if (!u) return [200, { status: false, message: 'Email is not registered' }];
  const otp = String(crypto.randomInt(100000, 1000000));
  otps.set(u.id, otp);
  console.log(`OTP for ${u.email}: ${otp}`);
  return ok(200, 'OTP sent to your registered email');
}, true);

on('POST', '/api/auth/update-password', ({ body }) => {
  const u = db.users.find(u => String(u.email).toLowerCase() === String(body.email || '').trim().toLowerCase());
  if (!u || !otps.has(u.id) || otps.get(u.id) !== String(body.otp)) return [200, { status: false, message: 'Invalid OTP' }];
  if (!body.newPassword) return [200, { status: false, message: 'Password is required' }];
  if (body.newPassword !== body.confirmPassword) return [200, { status: false, message: 'Passwords do not match' }];
  u.password = body.newPassword;
  otps.delete(u.id);
  return ok(200, 'Password updated successfully');
}, true);

on('PATCH', '/api/auth/changePassword', ({ me, body }) => {
  if (!body.password) return [200, { status: false, message: 'Password is required' }];
  if (body.password !== body.confirmPassword) return [200, { status: false, message: 'Passwords do not match' }];
  me.password = body.password;
  return ok(200, 'Password changed successfully');
});

on('GET', '/api/auth/me', ({ me }) => ok(200, 'Profile', userView(me)));

// rider trips
on('GET', '/api/route/available-trip', ({ me }) => {
  const t = currentTrip(me);
  if (!t) return [200, { status: false, message: 'No trips found' }];
  const r = byId(db.routes, t.route);
  const coPassengers = r.employee.filter(id => !same(id, me.id)).map(id => byId(employees(), id)).filter(Boolean)
    .map(e => ({ ...userView(e), employeeAddress: addressesOf(e.id),
      tripCurrentStatus: (tripOf(r.id, e.id) || {}).currentStatus || 'Not Accepted' }));
  return ok(200, 'Trip', { ...tripView(t), coPassengers });
});

on('GET', '/api/route/available-trip/history', ({ me }) => ok(200, 'Trip history',
  db.trips.filter(t => same(t.employee, me.id)).sort((a, b) => b.createdAt.localeCompare(a.createdAt)).map(tripView)));

on('POST', '/api/route/update-trip-status/:id', ({ me, body, params }) => {
  const t = byId(db.trips, params[0]);
  if (!t || !same(t.employee, me.id)) return fail(404, 'Trip not found');
  if (!STATUSES.includes(body.currentStatus)) return fail(422, 'Invalid status');
  Object.assign(t, pick(body, ['currentStatus', 'declineComments', 'latitude', 'longitude']), { updatedAt: now() });
  return ok(201, `Trip status updated: ${t.currentStatus}`, tripView(t));
});

// profile and addresses
on('PATCH', '/api/employee', ({ me, body }) => {
  if (body.empCode && db.users.some(u => u !== me && u.empCode === body.empCode)) return fail(422, 'Employee code already in use');
  Object.assign(me, pick(body, PROFILE), { updatedAt: now() });
  return ok(200, 'Profile updated successfully', userView(me));
});

on('POST', '/api/auth/employee/upload', ctx => {
  const url = saveUpload(ctx);
  if (!url) return fail(422, 'file is required');
  ctx.me.photo = url;
  return ok(201, 'Photo uploaded', { url });
});

on('POST', '/api/auth/upload', ctx => {
  const url = saveUpload(ctx);
  return url ? ok(201, 'File uploaded', { url }) : fail(422, 'file is required');
});

on('GET', '/api/address/get-all/address', ({ me }) => ok(200, 'Addresses', addressesOf(me.id)));

on('POST', '/api/address/new-address', ({ me, body }) => {
  if (!String(body.addressLine1 || '').trim()) return fail(422, 'addressLine1 is required');
  const a = { id: nextId(db.addresses), employee: me.id, ...pick(body, ADDRESS),
    isPickupAddress: addressesOf(me.id).length === 0, requestedForChange: false, createdAt: now() };
  db.addresses.push(a);
  return ok(201, 'Address added successfully', a);
});

on('DELETE', '/api/address/delete-address/:id', ({ me, params }) => {
  const a = byId(addressesOf(me.id), params[0]);
  if (!a) return fail(404, 'Address not found');
  db.addresses.splice(db.addresses.indexOf(a), 1);
  return ok(200, 'Address deleted successfully');
});

on('GET', '/api/address/requestAddress/:id', ({ me, params }) => {
  const a = byId(addressesOf(me.id), params[0]);
  if (!a) return fail(404, 'Address not found');
  a.requestedForChange = true;
  return ok(200, 'Address change requested', a);
});

// SOS and its chat
on('GET', '/api/sos/getChatByEmployeeId', ({ me }) => {
  const s = latestSos(me);
  return ok(200, 'SOS chat', s ? { ...s, vendor: contactsOf(me) } : { status: 'Resolved', vendor: contactsOf(me) });
});

on('GET', '/api/sos/initiate', ({ me }) => {
  let s = latestSos(me);
  if (!s || s.status === 'Resolved') db.sos.push(s = { id: nextId(db.sos), employee: me.id, status: 'Open', createdAt: now() });
  return ok(200, 'SOS raised', { ...s, vendor: contactsOf(me) });
});

on('GET', '/api/sos/resolved', ({ me }) => {
  const s = latestSos(me);
  if (!s || s.status === 'Resolved') return [200, { status: false, message: 'No open SOS' }];
  Object.assign(s, { status: 'Resolved', resolvedAt: now() });
  return ok(200, 'SOS resolved', s);
});

on('GET', '/api/sos/chatMessage/:id', ({ me, params }) => {
  const s = byId(db.sos, params[0]);
  if (!s || !(same(s.employee, me.id) || me.role === 'Admin')) return fail(404, 'Chat not found');
  return ok(200, 'Messages', db.sosMessages.filter(m => same(m.sosChat, s.id)).sort((a, b) => a.id - b.id).map(messageView));
});

on('POST', '/api/sos/employee/chat/:id', ({ me, body, params }) => {
  const s = byId(db.sos, params[0]);
  if (!s || !same(s.employee, me.id)) return fail(404, 'Chat not found');
  if (!String(body.message || '').trim()) return fail(422, 'message is required');
  return ok(200, 'Message sent', addMessage(s, me, 'Employee', body.message));
});

// The admin side is another program; this is the one way its reply comes in. It is pushed to the app.
on('POST', '/api/sos/admin/chat/:id', ({ me, body, params }) => {
  if (me.role !== 'Admin') return fail(403, 'Only an Admin can reply');
  const s = byId(db.sos, params[0]);
  if (!s) return fail(404, 'Chat not found');
  if (!String(body.message || '').trim()) return fail(422, 'message is required');
  const m = addMessage(s, me, 'Admin', body.message);
  io.emit('SOS_CHAT_ADMIN', { data: m });
  return ok(201, 'Reply sent', m);
});

// vendor: routes
on('GET', '/api/route', ({ q }) => {
  const key = searchKey(q), status = q.get('status') || 'All', type = q.get('type') || 'All';
  const day = d => (d || '').trim() && d.trim().split('-').map(n => n.padStart(2, '0')).join('-');  // 2025-1-6 -> 2025-01-06
  const from = day(q.get('startDate')), to = day(q.get('endDate'));
  const list = db.routes.filter(r => (!key || [r.name, r.fromAddress, r.toAddress].some(s => has(s, key)))
      && (status === 'All' || r.isPublished === (status === 'Publish'))
      && (type === 'All' || r.routeType === type)
      && (!from || String(r.dateOfTrip).slice(0, 10) >= from) && (!to || String(r.dateOfTrip).slice(0, 10) <= to))
    .sort((a, b) => b.createdAt.localeCompare(a.createdAt) || b.id - a.id);
  const page = paged(list, q);
  return [200, { status: true, totalCount: page.totalCount, data: page.list.map(routeView) }];
});

for (const [action, value] of [['publish', true], ['unpublish', false]])
  on('GET', `/api/route/${action}/:id`, ({ params }) => {
    const r = byId(db.routes, params[0]);
    if (!r) return fail(404, 'Route not found');
    Object.assign(r, { isPublished: value, updatedAt: now() });
    return ok(200, value ? 'Route published successfully' : 'Route unpublished successfully');
  });

on('POST', '/api/route/generate-tripsheet', ({ me, body }) => {
  const r = byId(db.routes, body.routeId);
  if (!r) return fail(404, 'Route not found');
  const sheet = { id: nextId(db.tripsheets), routeId: r.id, ...pick(body, ['startingKm', 'endKm', 'inTime']),
    generatedBy: me.id, createdAt: now() };
  db.tripsheets.push(sheet);
  return ok(201, 'Tripsheet generated successfully', sheet);
});

on('GET', '/api/route/:id', ({ params }) => {
  const r = byId(db.routes, params[0]);
  return r ? ok(200, 'Route', routeView(r)) : fail(404, 'Route not found');
});

// Saves the route named by body.id (a body without id makes a new route).
on('POST', '/api/route', ({ body }) => {
  const fields = pick(body, ROUTE);
  if ('employee' in fields) fields.employee = (fields.employee || []).map(Number);
  if ((fields.employee || []).some(id => !byId(employees(), id))) return fail(422, 'Employee not found');
  if ('driver' in fields && !byId(db.drivers, fields.driver)) return fail(422, 'Driver not found');
  if ('vehicle' in fields && !byId(db.vehicles, fields.vehicle)) return fail(422, 'Vehicle not found');
  let r = body.id == null ? null : byId(db.routes, body.id);
  if (body.id != null && !r) return fail(404, 'Route not found');
  if (!r) db.routes.push(r = { id: nextId(db.routes), employee: [], empPickupTime: [], employeeDisplayOrder: [],
    isPublished: false, isCompleted: false, createdAt: now() });
  Object.assign(r, fields, { updatedAt: now() });
  return ok(201, 'Route saved successfully', routeView(r));
});

// vendor: employees
on('GET', '/api/employee', ({ q }) => {
  const key = searchKey(q);
  const list = employees().filter(e => !key || [e.firstName, e.lastName, `${e.firstName} ${e.lastName}`, e.empCode, e.email]
    .some(s => has(s, key)));
  const page = paged(list, q);
  return ok(200, 'Employees', { list: page.list.map(userView), totalCount: page.totalCount });
});

// vendor: drivers
on('GET', '/api/driver/all/v1', () => ok(200, 'Drivers', db.drivers));

on('GET', '/api/driver', ({ q }) => {
  const key = searchKey(q);
  const page = paged(ofVendor(db.drivers, q).filter(d => !key || [d.name, d.driverEmail, d.phoneNumber].some(s => has(s, key))), q);
  return ok(200, 'Drivers', page);
});

on('GET', '/api/driver/:id', ({ params }) => {
  const d = byId(db.drivers, params[0]);
  return d ? ok(200, 'Driver', d) : fail(404, 'Driver not found');
});

on('POST', '/api/driver', ({ body }) => {
  if (!String(body.name || '').trim()) return fail(422, 'name is required');
  const d = { id: nextId(db.drivers), ...Object.fromEntries(DRIVER.map(k => [k, ''])), ...pick(body, DRIVER), createdAt: now() };
  db.drivers.push(d);
  return ok(201, 'Driver created successfully', d);
});

on('PATCH', '/api/driver/:id', ({ body, params }) => {
  const d = byId(db.drivers, params[0]);
  if (!d) return fail(404, 'Driver not found');
  Object.assign(d, pick(body, DRIVER), { updatedAt: now() });
  return ok(200, 'Driver updated successfully', d);
});

on('DELETE', '/api/driver/:id', ({ params }) => {
  const d = byId(db.drivers, params[0]);
  if (!d) return fail(404, 'Driver not found');
  db.drivers.splice(db.drivers.indexOf(d), 1);
  return ok(200, 'Driver deleted successfully');
});

// vendor: vehicles
on('GET', '/api/vehicle/all/v1', () => ok(200, 'Vehicles', db.vehicles.map(vehicleView)));

on('GET', '/api/vehicle', ({ q }) => {
  const key = searchKey(q);
  const page = paged(ofVendor(db.vehicles, q).filter(v => !key || [v.vehiceNo, v.vehiceMake, v.vehiceModel].some(s => has(s, key))), q);
  return ok(200, 'Vehicles', { list: page.list.map(vehicleView), totalCount: page.totalCount });
});

on('GET', '/api/vehicle/:id', ({ params }) => {
  const v = byId(db.vehicles, params[0]);
  return v ? ok(200, 'Vehicle', vehicleView(v)) : fail(404, 'Vehicle not found');
});

on('POST', '/api/vehicle', ({ body }) => {
  const fields = pick(body, VEHICLE);
  if (!String(fields.vehiceNo || '').trim()) return fail(422, 'vehiceNo is required');
  if (!preferredDriver(fields)) return fail(422, 'Driver not found');
  const v = { id: nextId(db.vehicles), ...Object.fromEntries(VEHICLE.map(k => [k, ''])), preferredDriver: null, ...fields, createdAt: now() };
  db.vehicles.push(v);
  return ok(201, 'Vehicle created successfully', vehicleView(v));
});

on('PATCH', '/api/vehicle/:id', ({ body, params }) => {
  const v = byId(db.vehicles, params[0]), fields = pick(body, VEHICLE);
  if (!v) return fail(404, 'Vehicle not found');
  if (!preferredDriver(fields)) return fail(422, 'Driver not found');
  Object.assign(v, fields, { updatedAt: now() });
  return ok(200, 'Vehicle updated successfully', vehicleView(v));
});

on('DELETE', '/api/vehicle/:id', ({ params }) => {
  const v = byId(db.vehicles, params[0]);
  if (!v) return fail(404, 'Vehicle not found');
  db.vehicles.splice(db.vehicles.indexOf(v), 1);
  return ok(200, 'Vehicle deleted successfully');
});

// pages and files
on('GET', '/terms', ({ res }) => sendFile(res, path.join(__dirname, 'terms.html'), 'text/html; charset=utf-8'), true);

on('GET', '/uploads/:name', ({ res, params }) => {
  const types = { '.jpg': 'image/jpeg', '.jpeg': 'image/jpeg', '.png': 'image/png', '.gif': 'image/gif', '.webp': 'image/webp' };
  const name = path.basename(params[0]);
  return sendFile(res, path.join(UPLOADS, name), types[path.extname(name).toLowerCase()] || 'application/octet-stream');
}, true);

// ---- server ----
function caller(req) {
  const m = /^Bearer (.+)$/.exec(req.headers.authorization || '');
  return m ? byId(db.users, tokens.get(m[1])) : null;
}

async function handle(req, res) {
  const chunks = [];
  for await (const c of req) chunks.push(c);
  const raw = Buffer.concat(chunks), url = new URL(req.url, 'https://stand-in');
  const p = url.pathname.replace(/\/+$/, '') || '/';
  const hit = table.find(r => r.method === req.method && r.re.test(p));
  let out;
  if (!hit) out = fail(404, `Not found: ${req.method} ${p}`);
  else {
    const me = caller(req);
    let body = {};
    if (/json/.test(req.headers['content-type'] || '') && raw.length) {
      try { body = JSON.parse(raw) || {}; } catch (e) { out = fail(400, 'Invalid JSON body'); }
    }
    if (!out && !hit.open && !me) out = fail(401, 'Unauthorized');
    if (!out) {
      try {
        out = hit.handler({ req, res, raw, me, body, q: url.searchParams, params: hit.re.exec(p).slice(1).map(decodeURIComponent) });
      } catch (e) {
        console.error(e);
        out = fail(500, 'Server error');
      }
    }
  }
  console.log(`${req.method} ${req.url} -> ${out ? out[0] : 200}`);
  if (out) {
    res.writeHead(out[0], { 'Content-Type': 'application/json' });
    res.end(JSON.stringify(out[1]));
  }
}

const server = https.createServer({
  key: fs.readFileSync(path.join(__dirname, 'key.pem')), cert: fs.readFileSync(path.join(__dirname, 'cert.pem')),
}, handle);
const io = new Server(server);   // serves /socket.io/ and hands every other path to handle
io.on('connection', socket => console.log('socket connected', socket.id));
server.listen(PORT, HOST, () => console.log(`stand-in backend listening on https://${HOST}:${PORT}`));
