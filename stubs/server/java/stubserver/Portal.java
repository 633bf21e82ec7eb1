// Stand-in for the company's backend, written from the app's calls (not the real server).
// The portal pages on 127.0.0.1:9080 that AboutDamiActivity opens in CommonWebViewActivity:
// damiPortal/info.html (features), damiPortal/service_V1.html (terms), damiPortal/jf/company/<name>
// (help and feedback, listing the feedback sent through the API), and the same under portal/
// (HttpConstants FEED_BACK_URL, DAMI_SERVICE_URL, DAMI_INTRODUCTION_URL).
package stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class Portal implements HttpHandler {

	private final Store store;

	Portal(Store store) {
		this.store = store;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceFirst("^/(dami)?[pP]ortal/", "/");
		String title, body;
		if (path.equals("/info.html")) {
			title = "功能介绍";
			body = "<ul><li>任务：创建、分派、跟进和评价任务</li><li>提醒与会议：定时提醒、重复提醒、会议召集</li>"
					+ "<li>公告与去向：公司公告、同事去向</li><li>通讯录与聊天：部门、同事、单聊和讨论组</li></ul>";
		} else if (path.equals("/service_V1.html")) {
			title = "软件使用协议";
			body = "<p>本软件仅供公司员工办公使用。使用者应妥善保管账号和密码，不得泄露公司信息。</p>"
					+ "<p>公司可在必要时更新本协议。</p>";
		} else if (path.startsWith("/jf/company/")) {
			title = "帮助与反馈";
			StringBuilder sb = new StringBuilder("<p>常见问题：忘记密码请联系公司管理员重置。</p><h3>已收到的反馈</h3><ul>");
			synchronized (store) {
				for (ObjectNode f : store.table("feedback").values()) {
					sb.append("<li>").append(f.path("create_time").asText()).append(" ")
							.append(escape(store.name(f.path("user_id").asInt()))).append("：")
							.append(escape(f.path("content").asText())).append("（附件")
							.append(f.path("attachment_urls").size()).append("）</li>");
				}
			}
			body = sb.append("</ul>").toString();
		} else {
			Web.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width\"><title>" + title + "</title></head><body><h2>" + title + "</h2>"
				+ body + "</body></html>";
		Web.send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
