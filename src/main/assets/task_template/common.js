// Shared by the task pages. The app calls the page's functions with Base64 (UTF-8) JSON, or with
// plain JSON text; the page calls the app through window.iydbridge.getjscall.
function decodeData(s) {
  if (!s) { return {}; }
  try { return JSON.parse(decodeURIComponent(escape(atob(s)))); } catch (e) { }
  try { return JSON.parse(s); } catch (e) { return {}; }
}
function callApp(apiName, params) {
  if (window.iydbridge) { window.iydbridge.getjscall(JSON.stringify({apiName: apiName, params: params || {}})); }
}
function esc(t) {
  return String(t == null ? '' : t).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
}
function fmtDate(ms) {
  if (!ms) { return ''; }
  var d = new Date(ms);
  function p(n) { return n < 10 ? '0' + n : '' + n; }
  return d.getFullYear() + '-' + p(d.getMonth() + 1) + '-' + p(d.getDate()) + ' ' + p(d.getHours()) + ':' + p(d.getMinutes());
}
var STATUS = {'0': '待处理', '1': '进行中', '2': '待审核', '3': '已搁置', '4': '已完成', '5': '超期完成', '6': '已取消'};
function commentsHtml(data) {
  var html = '';
  (data.list || []).forEach(function (c) {
    html += '<div class="cmmt"><b>' + esc(c.creator && c.creator.name) + '</b> <span class="time">' + fmtDate(c.create_date) + '</span>'
      + '<div>' + (c.content || '') + '</div>';
    (c.attachments || []).forEach(function (f) {
      html += '<a class="file" href="#" onclick="callApp(\'view_task_files\', ' + esc(JSON.stringify({url: f.url, name: f.name, uuid: f.uuid, size: String(f.size || 0)})).replace(/"/g, '&quot;') + ');return false;">' + esc(f.name) + '</a> ';
    });
    html += '</div>';
  });
  return html;
}
