package backend;

import java.nio.charset.StandardCharsets;

/**
 * Part of the backend replacement (stands in for the app's server's web pages): the *PageUrl
 * pages that the app's WebViews load, each in its plainest form (a title and what its
 * parameters name). A part that needs a fuller page registers its own route before this one.
 */
final class PagePart implements Backend.Part {

    /** Page file, title, and the parameter whose value the page shows (or null). */
    private static final String[][] PAGES = {
            {"error.html", "出错了", "content"},
            {"help.html", "帮助", null},
            {"admin_help.html", "管理员帮助", null},
            {"statement.html", "服务条款", null},
            {"invited.html", "邀请加入", "cname"},
            {"post_detail.html", "帖子详情", "post_id"},
            {"project_detail.html", "项目详情", "project_id"},
            {"project_list.html", "项目记录", "project_status"},
            {"crm_comment.html", "跟进记录", "subject_id"},
            {"process_list.html", "审批流程", "proc_type_id"},
            {"apply_detail.html", "申请详情", "finance_id"},
            {"common_apply_detail.html", "申请详情", "apply_id"},
            {"hr_detail.html", "请假详情", "leave_id"},
            {"fill_sign_detail.html", "补签详情", "apply_id"},
    };

    @Override
    public void register(Backend b) {
        for (final String[] p : PAGES) {
            b.open("GET", "/page/" + p[0], new Backend.Handler() {
                @Override
                public Object handle(Req r) {
                    String shown = p[2] == null ? null : r.param(p[2]);
                    return html(p[1], shown);
                }
            });
        }
        b.open("GET", "/", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                return html("官方网站", null);
            }
        });
    }

    static Backend.Raw html(String title, String text) {
        StringBuilder s = new StringBuilder();
        s.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(escape(title))
                .append("</title></head><body><h3>").append(escape(title)).append("</h3>");
        if (text != null) {
            s.append("<p>").append(escape(text)).append("</p>");
        }
        s.append("</body></html>");
        return new Backend.Raw(200, "text/html; charset=utf-8", s.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
