/*
 * Keeps a coach app's backend state in memory and answers its calls: the constructor fills the
 * calls map with one handler per "Module/action" key, and each handler reads the request's
 * parameters (a missing one reads as "") and returns a JSON object with code, info and often list.
 * Coaches are keyed by id and found by phone through a linear scan, pending SMS codes are keyed by
 * phone together with their send time, and uploaded bytes are keyed by the path handed back to the
 * app. One counter, seq, issues every coach, pack, experience and upload id, so ids are never
 * reused across these kinds. Sign-up needs this order: register sends a code, reg_sendsms checks
 * it and creates the account, and only then can procoach or sport, which must match the same phone
 * and password, attach a certification.
 */
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The backend stand-in's calls (index.php?m=..&a=..) and the in-memory state they work on; Backend serves them.
 * A comment before each call gives its parameters and replies, as the app's callers send and read them.
 */
abstract class Calls {

	static final long CODE_LIFE = 10 * 60 * 1000;
	static final int PAGE = 10;

	interface Call {
		JSONObject run(Req r) throws Exception;
	}

	/** One request's parameters (form or multipart) and uploaded files. */
	static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> fileNames = new HashMap<String, String>();

		String p(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}
	}

	/** A coach account: the scalar fields under the keys the replies use, and its lists. */
	static class Coach {
		final JSONObject f = new JSONObject(true);
		final List<String> levels = new ArrayList<String>();
		final List<String> photos = new ArrayList<String>();
		final List<String> contentPhotos = new ArrayList<String>();
		final List<String> feedback = new ArrayList<String>();
		final List<JSONObject> packs = new ArrayList<JSONObject>();
		final List<JSONObject> exps = new ArrayList<JSONObject>();
		final List<JSONObject> taking = new ArrayList<JSONObject>();
		final List<JSONObject> taken = new ArrayList<JSONObject>();
		final Map<Integer, JSONObject> plan = new TreeMap<Integer, JSONObject>();
		JSONObject bank;
		BigDecimal balance = money(0);

		String s(String k) {
			String v = f.getString(k);
			return v == null ? "" : v;
		}
	}

	final Map<String, Call> calls = new HashMap<String, Call>();
	final Map<String, Coach> coaches = new LinkedHashMap<String, Coach>();
	final Map<String, String[]> codes = new HashMap<String, String[]>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, JSONObject> students = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	final List<JSONObject> lessons = new ArrayList<JSONObject>();
	final Set<String> relations = new HashSet<String>();
	final Random random = new SecureRandom();
	JSONObject version;
	int seq;

	Calls() {
		loginCalls();
		setupCalls();
		courseCalls();
		incomeCalls();
		orderCalls();
	}

	// ---- Coachlogin ----

	void loginCalls() {
		// login coach_tel login_pwd -> 1 list{coach_id,isopen} | 400 no phone, 401 no pwd, 402 no user, 403 wrong pwd
		calls.put("Coachlogin/login", new Call() {
			public JSONObject run(Req r) {
				if (r.p("coach_tel").isEmpty())
					return reply("400", "手机号为空");
				if (r.p("login_pwd").isEmpty())
					return reply("401", "密码为空");
				Coach c = byPhone(r.p("coach_tel"));
				if (c == null)
					return reply("402", "用户不存在");
				if (!c.s("login_pwd").equals(r.p("login_pwd")))
					return reply("403", "密码错误");
				return ok(pick(c, "coach_id", "isopen"));
			}
		});
		// register coach_tel login_pwd -> sends a code: 1 | 402 bad phone, 403 phone taken
		calls.put("Coachlogin/register", new Call() {
			public JSONObject run(Req r) {
				if (!phone(r.p("coach_tel")))
					return reply("402", "手机号码格式有误");
				if (byPhone(r.p("coach_tel")) != null)
					return reply("403", "手机号码已存在");
				return sendCode(r.p("coach_tel"));
			}
		});
		// reg_sendsms coach_tel login_pwd invite_code code -> creates the account: 1 | 400, 401, 403 expired, 404 wrong, 0 no such invite code
		calls.put("Coachlogin/reg_sendsms", new Call() {
			public JSONObject run(Req r) {
				if (r.p("coach_tel").isEmpty())
					return reply("400", "手机号码为空");
				if (r.p("login_pwd").isEmpty())
					return reply("401", "密码为空");
				String check = checkCode(r.p("coach_tel"), r.p("code"));
				if (check != null)
					return reply(check.equals("wrong") ? "404" : "403", "验证码" + (check.equals("wrong") ? "错误" : "已过期"));
				if (!r.p("invite_code").isEmpty() && byPhone(r.p("invite_code")) == null)
					return reply("0", "推荐码不存在");
				codes.remove(r.p("coach_tel"));
				Coach c = byPhone(r.p("coach_tel"));
				if (c == null)
					c = newCoach(r.p("coach_tel"), r.p("login_pwd"));
				c.f.put("login_pwd", r.p("login_pwd"));
				c.f.put("invite_code", r.p("invite_code"));
				return ok(pick(c, "coach_id"));
			}
		});
		// check_code coach_tel code -> 1 | 400, 402 expired, 0 wrong (the code stays for up_pwd)
		calls.put("Coachlogin/check_code", new Call() {
			public JSONObject run(Req r) {
				if (r.p("coach_tel").isEmpty())
					return reply("400", "手机号码为空");
				String check = checkCode(r.p("coach_tel"), r.p("code"));
				if (check == null)
					return reply("1", "验证码正确");
				return check.equals("wrong") ? reply("0", "验证码错误") : reply("402", "验证码已过期");
			}
		});
		// find_pwd coach_tel -> sends a code: 1 | 400, 401 bad phone, 402 no user
		calls.put("Coachlogin/find_pwd", new Call() {
			public JSONObject run(Req r) {
				if (r.p("coach_tel").isEmpty())
					return reply("400", "手机号码为空");
				if (!phone(r.p("coach_tel")))
					return reply("401", "手机号码格式错误");
				if (byPhone(r.p("coach_tel")) == null)
					return reply("402", "用户不存在");
				return sendCode(r.p("coach_tel"));
			}
		});
		// up_pwd coach_tel new_pwd code -> 1 | 401 no pwd, 402 no user, 403 code expired or wrong
		calls.put("Coachlogin/up_pwd", new Call() {
			public JSONObject run(Req r) {
				if (r.p("new_pwd").isEmpty())
					return reply("401", "新密码为空");
				Coach c = byPhone(r.p("coach_tel"));
				if (c == null)
					return reply("402", "用户不存在");
				if (checkCode(r.p("coach_tel"), r.p("code")) != null)
					return reply("403", "验证码已过期");
				codes.remove(r.p("coach_tel"));
				c.f.put("login_pwd", r.p("new_pwd"));
				return reply("1", "密码修改成功");
			}
		});
		// procoach cert project_type coach_qua(Base64) coach_tel login_pwd invite_code -> 1 list{coach_id} | 0
		calls.put("Coachlogin/procoach", new Call() {
			public JSONObject run(Req r) {
				Coach c = registered(r);
				if (c == null)
					return reply("0", "提交失败");
				certify(c, "1", r);
				return ok(pick(c, "coach_id"));
			}
		});
		// upprocoach project_type coach_qua coach_id -> 1 | 0
		calls.put("Coachlogin/upprocoach", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				if (c == null)
					return reply("0", "提交失败");
				certify(c, "1", r);
				return reply("1", "提交成功");
			}
		});
		// sport cert project_type teach_age coach_score coach_tel login_pwd invite_code -> 1 list{coach_id} | 0
		calls.put("Coachlogin/sport", new Call() {
			public JSONObject run(Req r) {
				Coach c = registered(r);
				if (c == null)
					return reply("0", "提交失败");
				certify(c, "0", r);
				return ok(pick(c, "coach_id"));
			}
		});
		// upsport project_type teach_age coach_score coach_id -> 1 | 0
		calls.put("Coachlogin/upsport", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				if (c == null)
					return reply("0", "提交失败");
				certify(c, "0", r);
				return reply("1", "提交成功");
			}
		});
		// card card_up card_down (Base64) coach_name idnum coach_tel -> 1 | 0
		calls.put("Coachlogin/card", new Call() {
			public JSONObject run(Req r) {
				Coach c = byPhone(r.p("coach_tel"));
				if (c == null || r.p("card_up").isEmpty() || r.p("card_down").isEmpty())
					return reply("0", "上传失败");
				c.f.put("card_up", picture("card", r.p("card_up")));
				c.f.put("card_down", picture("card", r.p("card_down")));
				c.f.put("coach_name", r.p("coach_name"));
				c.f.put("idnum", r.p("idnum"));
				return reply("1", "上传成功");
			}
		});
	}

	/** procoach / sport: the account verified by reg_sendsms, with its password. */
	Coach registered(Req r) {
		Coach c = byPhone(r.p("coach_tel"));
		return c != null && c.s("login_pwd").equals(r.p("login_pwd")) ? c : null;
	}

	/** Saves a certification and puts it back in review. */
	void certify(Coach c, String cert, Req r) {
		c.f.put("cert", cert);
		c.f.put("status", "0");
		c.f.put("project_type", r.p("project_type"));
		if (cert.equals("1")) {
			if (!r.p("coach_qua").isEmpty())
				c.f.put("coach_qua", picture("qua", r.p("coach_qua")));
		} else {
			c.f.put("teach_age", r.p("teach_age"));
			c.f.put("coach_score", r.p("coach_score"));
		}
	}

	// ---- Setup ----

	void setupCalls() {
		// versionup version_id phone_type version_type -> 1 list[{version,url}] (the newest release) | 0 none published
		calls.put("Setup/versionup", new Call() {
			public JSONObject run(Req r) {
				if (version == null)
					return reply("0", "暂无新版本");
				JSONArray list = new JSONArray();
				list.add(version);
				return ok(list);
			}
		});
		// changepwd coach_id oldpwd newpwd -> 1 | 402 old differs, 403 no user
		calls.put("Setup/changepwd", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				if (c == null || r.p("newpwd").isEmpty())
					return reply("403", "修改失败");
				if (!c.s("login_pwd").equals(r.p("oldpwd")))
					return reply("402", "与原密码不一致");
				c.f.put("login_pwd", r.p("newpwd"));
				return reply("1", "修改成功");
			}
		});
		// personal_list coach_id -> 1 list{head_img,coach_name,sex,teach_age,coach_tel,project_type,sign,status} | 0
		calls.put("Setup/personal_list", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				if (c == null)
					return reply("0", "获取失败");
				return ok(pick(c, "head_img", "coach_name", "sex", "teach_age", "coach_tel", "project_type", "sign",
						"status"));
			}
		});
		// audit coach_id -> 1 list{status (0 in review, 1 passed, 2 refused), cert (0 talent, 1 professional)} | 0
		calls.put("Setup/audit", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				return c == null ? reply("0", "获取失败") : ok(pick(c, "status", "cert"));
			}
		});
		// personal coach_id sex teach_age project_type -> 1 | 0
		calls.put("Setup/personal", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				if (c == null)
					return reply("0", "保存失败");
				c.f.put("sex", r.p("sex"));
				c.f.put("teach_age", r.p("teach_age"));
				c.f.put("project_type", r.p("project_type"));
				return reply("1", "保存成功");
			}
		});
		// uppic coach_id head_url (Base64 + "!") -> 1 info list{head_img} | 0
		calls.put("Setup/uppic", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				if (c == null || r.p("head_url").replace("!", "").trim().isEmpty())
					return reply("0", "上传失败");
				c.f.put("head_img", picture("head", r.p("head_url").split("!")[0]));
				return ok(pick(c, "head_img")).fluentPut("info", "头像上传成功");
			}
		});
		// sign coach_id sign -> 1 | 0
		calls.put("Setup/sign", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				if (c == null)
					return reply("0", "保存失败");
				c.f.put("sign", r.p("sign"));
				return reply("1", "保存成功");
			}
		});
		// feedback coach_id content -> 1 | 0
		calls.put("Setup/feedback", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				if (c == null || r.p("content").isEmpty())
					return reply("0", "反馈失败");
				c.feedback.add(r.p("content"));
				System.out.println("[backend] feedback from " + c.s("coach_tel") + ": " + r.p("content"));
				return reply("1", "反馈成功");
			}
		});
	}

	// ---- Privateteach ----

	void courseCalls() {
		// allcontent coach_id -> 1 list{explist,huilist,levellist,photolist[{img_url}] (null when empty), pricelist,
		// resultlist, teachcontent{content_dec,photo[{img_url}]}, videolist{video_url,de_img}, severlist} | 0
		calls.put("Privateteach/allcontent", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				if (c == null)
					return reply("0", "获取失败");
				JSONObject list = new JSONObject(true);
				list.put("explist", c.exps.isEmpty() ? null : exps(c));
				list.put("huilist", c.packs.isEmpty() ? null : new JSONArray(new ArrayList<Object>(c.packs)));
				list.put("levellist", c.levels.isEmpty() ? null : levels(c));
				list.put("photolist", c.photos.isEmpty() ? null : imgs(c.photos));
				list.put("pricelist", pick(c, "price_coach", "price_stu", "price_discuss"));
				list.put("resultlist", pick(c, "coach_result"));
				list.put("teachcontent", pick(c, "content_dec").fluentPut("photo", imgs(c.contentPhotos)));
				list.put("videolist", pick(c, "video_url", "de_img"));
				list.put("severlist", pick(c, "server_province", "server_city", "server_area"));
				return ok(list);
			}
		});
		// teachtypelist coach_id -> 1 list[{level_name}] | 0
		calls.put("Privateteach/teachtypelist", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				return c == null ? reply("0", "获取失败") : ok(levels(c));
			}
		});
		// addtype coach_id level_name (URL-encoded "初级!中级!") -> 1 | 0
		calls.put("Privateteach/addtype", new Call() {
			public JSONObject run(Req r) throws Exception {
				Coach c = coach(r);
				if (c == null)
					return reply("0", "保存失败");
				c.levels.clear();
				for (String l : decode(r.p("level_name")).split("!"))
					if (!l.isEmpty())
						c.levels.add(l);
				return reply("1", "保存成功");
			}
		});
		// courseprice coach_id price_coach price_stu price_discuss -> 1 | 0
		calls.put("Privateteach/courseprice", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				if (c == null)
					return reply("0", "保存失败");
				for (String k : new String[] { "price_coach", "price_stu", "price_discuss" })
					c.f.put(k, r.p(k));
				return reply("1", "保存成功");
			}
		});
		// setclasslist coach_id -> 1 list[{coach_id,long_time,youhui_discount,youhui_desc,youhui_id}] | 0 none
		calls.put("Privateteach/setclasslist", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				if (c == null || c.packs.isEmpty())
					return reply("0", "暂无优惠包");
				return ok(new JSONArray(new ArrayList<Object>(c.packs)));
			}
		});
		// setclass coach_id saving_hours saving_discount saving_introduce -> 1 | 0
		calls.put("Privateteach/setclass", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				if (c == null)
					return reply("0", "保存失败");
				JSONObject pack = new JSONObject(true);
				pack.put("youhui_id", next());
				pack.put("coach_id", c.s("coach_id"));
				c.packs.add(fillPack(pack, r));
				return reply("1", "保存成功");
			}
		});
		// upsetclass youhui_id saving_hours saving_discount saving_introduce -> 1 | 0
		calls.put("Privateteach/upsetclass", new Call() {
			public JSONObject run(Req r) {
				JSONObject pack = find("packs", "youhui_id", r.p("youhui_id"));
				if (pack == null)
					return reply("0", "保存失败");
				fillPack(pack, r);
				return reply("1", "保存成功");
			}
		});
		// delsetclass youhui_id -> 1 | 0
		calls.put("Privateteach/delsetclass", new Call() {
			public JSONObject run(Req r) {
				return remove("packs", "youhui_id", r.p("youhui_id"));
			}
		});
		// explist coach_id -> 1 list[{exp_id,start_time,end_time,content}] | 0 none
		calls.put("Privateteach/explist", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				if (c == null || c.exps.isEmpty())
					return reply("0", "暂无经历");
				return ok(exps(c));
			}
		});
		// pastexp coach_id start_time end_time experience_desc (each URL-encoded) -> 1 | 0
		calls.put("Privateteach/pastexp", new Call() {
			public JSONObject run(Req r) throws Exception {
				Coach c = coach(r);
				if (c == null)
					return reply("0", "保存失败");
				JSONObject e = new JSONObject(true);
				e.put("exp_id", next());
				c.exps.add(fillExp(e, r));
				return reply("1", "保存成功");
			}
		});
		// uppastexp exp_id start_time end_time experience_desc -> 1 | 0
		calls.put("Privateteach/uppastexp", new Call() {
			public JSONObject run(Req r) throws Exception {
				JSONObject e = find("exps", "exp_id", r.p("exp_id"));
				if (e == null)
					return reply("0", "保存失败");
				fillExp(e, r);
				return reply("1", "保存成功");
			}
		});
		// delpastexp exp_id -> 1 | 0
		calls.put("Privateteach/delpastexp", new Call() {
			public JSONObject run(Req r) {
				return remove("exps", "exp_id", r.p("exp_id"));
			}
		});
		// teachresults coach_id coach_result (URL-encoded) -> 1 | 0
		calls.put("Privateteach/teachresults", new Call() {
			public JSONObject run(Req r) throws Exception {
				Coach c = coach(r);
				if (c == null)
					return reply("0", "保存失败");
				c.f.put("coach_result", decode(r.p("coach_result")));
				return reply("1", "保存成功");
			}
		});
		// server coach_id server_province server_city [server_area] -> 1 | 0
		calls.put("Privateteach/server", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				if (c == null || r.p("server_province").isEmpty())
					return reply("0", "保存失败");
				for (String k : new String[] { "server_province", "server_city", "server_area" })
					c.f.put(k, r.p(k));
				return reply("1", "保存成功");
			}
		});
		// teachcontent coach_id content_dec (URL-encoded) img_url (new Base64 PNGs, each + "!") -> 1 | 0
		calls.put("Privateteach/teachcontent", new Call() {
			public JSONObject run(Req r) throws Exception {
				Coach c = coach(r);
				if (c == null)
					return reply("0", "保存失败");
				c.f.put("content_dec", decode(r.p("content_dec")));
				addPictures(c.contentPhotos, "content", r.p("img_url"));
				return reply("1", "保存成功");
			}
		});
		// pic coach_id img_url (new Base64 PNGs, each + "!") -> 1 | 0
		calls.put("Privateteach/pic", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				if (c == null)
					return reply("0", "保存失败");
				addPictures(c.photos, "photo", r.p("img_url"));
				return reply("1", "保存成功");
			}
		});
		// week_time coach_id -> 1 list[{hour,status (1 bookable),time_tab (0 half price, 1 discount)}] | 0 (list null)
		calls.put("Privateteach/week_time", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				return c == null ? reply("0", "获取失败") : ok(new JSONArray(new ArrayList<Object>(c.plan.values())));
			}
		});
		// video (multipart) coach_id de_img (Base64 thumbnail) video_url (file) -> 1 list{video_url,de_img} | 0
		calls.put("Privateteach/video", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				byte[] video = r.files.get("video_url");
				if (c == null || video == null || video.length == 0)
					return reply("0", "上传失败");
				String name = r.fileNames.get("video_url");
				int dot = name == null ? -1 : name.lastIndexOf('.');
				c.f.put("video_url", store("video", video, dot < 0 ? "mp4" : name.substring(dot + 1)));
				c.f.put("de_img", r.p("de_img").isEmpty() ? "" : picture("video", r.p("de_img")));
				return ok(pick(c, "video_url", "de_img"));
			}
		});
	}

	/** Base64 PNGs each followed by "!" -> stored, paths added to the list. */
	void addPictures(List<String> list, String dir, String pics) {
		for (String b : pics.split("!"))
			if (!b.trim().isEmpty())
				list.add(picture(dir, b));
	}

	JSONObject fillPack(JSONObject pack, Req r) {
		pack.put("long_time", r.p("saving_hours"));
		pack.put("youhui_discount", r.p("saving_discount"));
		pack.put("youhui_desc", r.p("saving_introduce"));
		return pack;
	}

	JSONObject fillExp(JSONObject e, Req r) throws Exception {
		e.put("start_time", decode(r.p("start_time")));
		e.put("end_time", decode(r.p("end_time")));
		e.put("content", decode(r.p("experience_desc")));
		return e;
	}

	JSONArray exps(Coach c) {
		return new JSONArray(new ArrayList<Object>(c.exps));
	}

	JSONArray levels(Coach c) {
		JSONArray a = new JSONArray();
		for (String l : c.levels)
			a.add(new JSONObject(true).fluentPut("level_name", l));
		return a;
	}

	JSONArray imgs(List<String> paths) {
		JSONArray a = new JSONArray();
		for (String p : paths)
			a.add(new JSONObject(true).fluentPut("img_url", p));
		return a;
	}

	/** A pack or an experience of any coach by its id. */
	JSONObject find(String list, String key, String id) {
		for (Coach c : coaches.values())
			for (JSONObject o : list.equals("packs") ? c.packs : c.exps)
				if (o.getString(key).equals(id))
					return o;
		return null;
	}

	JSONObject remove(String list, String key, String id) {
		JSONObject o = find(list, key, id);
		if (o == null)
			return reply("0", "删除失败");
		for (Coach c : coaches.values())
			(list.equals("packs") ? c.packs : c.exps).remove(o);
		return reply("1", "删除成功");
	}

	// ---- Myincome ----

	void incomeCalls() {
		// incomelist coach_id -> 1 list{sum (available), no_money (in review), over_money (withdrawn), bank{openbank,cardnum (last 4)}} | 0
		calls.put("Myincome/incomelist", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				if (c == null)
					return reply("0", "获取失败");
				JSONObject bank = new JSONObject(true);
				String num = c.bank == null ? "" : c.bank.getString("cardnum");
				bank.put("openbank", c.bank == null ? "" : c.bank.getString("openbank"));
				bank.put("cardnum", num.substring(Math.max(0, num.length() - 4)));
				JSONObject list = new JSONObject(true);
				list.put("sum", c.balance.toPlainString());
				list.put("no_money", total(c.taking).toPlainString());
				list.put("over_money", total(c.taken).toPlainString());
				list.put("bank", bank);
				return ok(list);
			}
		});
		// overmoney coach_id ti_money -> moves it from the balance into review: 1 list{ti_money,ti_time} | 400, 401, 402 more than the balance, 0
		calls.put("Myincome/overmoney", new Call() {
			public JSONObject run(Req r) {
				if (r.p("coach_id").isEmpty())
					return reply("400", "教练id不能为空");
				if (r.p("ti_money").isEmpty())
					return reply("401", "提现金额不能为空");
				Coach c = coach(r);
				BigDecimal m;
				try {
					m = money(new BigDecimal(r.p("ti_money")));
				} catch (NumberFormatException e) {
					return reply("0", "提现金额有误");
				}
				if (c == null || m.signum() <= 0)
					return reply("0", "提现失败");
				if (m.compareTo(c.balance) > 0)
					return reply("402", "提现金额大于余额");
				c.balance = c.balance.subtract(m);
				JSONObject t = new JSONObject(true);
				t.put("ti_money", m.toPlainString());
				t.put("ti_time", now());
				c.taking.add(t);
				return ok(t);
			}
		});
		// noamount coach_id -> 1 list[{ti_money,ti_time}] in review | 0
		calls.put("Myincome/noamount", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				return c == null ? reply("0", "获取失败") : ok(new JSONArray(new ArrayList<Object>(c.taking)));
			}
		});
		// amount coach_id -> 1 list[{ti_money,ti_time}] withdrawn | 0
		calls.put("Myincome/amount", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				return c == null ? reply("0", "获取失败") : ok(new JSONArray(new ArrayList<Object>(c.taken)));
			}
		});
		// addbank coach_id coach_name openbank branch cardnum -> 1 added | 3 changed | 0
		calls.put("Myincome/addbank", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				if (c == null || r.p("cardnum").isEmpty())
					return reply("0", "保存失败");
				boolean had = c.bank != null;
				c.bank = new JSONObject(true);
				for (String k : new String[] { "coach_name", "openbank", "branch", "cardnum" })
					c.bank.put(k, r.p(k));
				return had ? reply("3", "修改成功") : reply("1", "保存成功");
			}
		});
		// bankinfo coach_id -> 1 list{coach_name,openbank,branch,cardnum} | 0 no card
		calls.put("Myincome/bankinfo", new Call() {
			public JSONObject run(Req r) {
				Coach c = coach(r);
				return c == null || c.bank == null ? reply("0", "暂无银行卡") : ok(c.bank);
			}
		});
	}

	static BigDecimal total(List<JSONObject> records) {
		BigDecimal t = money(0);
		for (JSONObject o : records)
			t = t.add(new BigDecimal(o.getString("ti_money")));
		return t;
	}

	// ---- Order, User ----

	void orderCalls() {
		// orderList coach_id page (from 1, 10 a page, newest first) -> 1 info list[{order_id,user_name,head_img,total_time,
		// ag_total_price,remnant,status,...}] | 0 past the last page
		calls.put("Order/orderList", new Call() {
			public JSONObject run(Req r) {
				List<JSONObject> mine = new ArrayList<JSONObject>();
				for (JSONObject o : orders.values())
					if (o.getString("coach_id").equals(r.p("coach_id")))
						mine.add(0, withDone(o));
				JSONArray page = page(mine, r.p("page"));
				return page.isEmpty() ? reply("0", "没有更多订单").fluentPut("list", page)
						: reply("1", "共" + mine.size() + "个订单").fluentPut("list", page);
			}
		});
		// lessonList coach_id page -> 1 list[{user_img,user_name,long_time,start_time,end_time,status,...}] | 0 past the last page | 2 none at all
		calls.put("Order/lessonList", new Call() {
			public JSONObject run(Req r) {
				List<JSONObject> mine = new ArrayList<JSONObject>();
				for (JSONObject l : lessons)
					if (l.getString("coach_id").equals(r.p("coach_id")))
						mine.add(0, l);
				if (mine.isEmpty())
					return reply("2", "暂无课程").fluentPut("list", new JSONArray());
				JSONArray page = page(mine, r.p("page"));
				return page.isEmpty() ? reply("0", "没有更多课程").fluentPut("list", page) : ok(page);
			}
		});
		// order_info order_id status -> 1 list{order_id,user_id,user_phone,user_name,head_img,price,total_time,zkou,status,
		// alr_time,total_price,fact_total_price,refund_agree,order_num,add_time,class_way} | 0
		calls.put("Order/order_info", new Call() {
			public JSONObject run(Req r) {
				JSONObject o = orders.get(r.p("order_id"));
				return o == null ? reply("0", "订单不存在") : ok(withDone(o));
			}
		});
		// User/build_relation user_id coach_id -> 1 | 0
		calls.put("User/build_relation", new Call() {
			public JSONObject run(Req r) {
				if (!students.containsKey(r.p("user_id")) || !coaches.containsKey(r.p("coach_id")))
					return reply("0", "关系建立失败");
				relations.add(r.p("coach_id") + "/" + r.p("user_id"));
				return reply("1", "关系建立成功");
			}
		});
	}

	/** The order with its hours done (ended lessons) and remaining. */
	JSONObject withDone(JSONObject o) {
		int done = 0;
		for (JSONObject l : lessons)
			if (l.getString("order_id").equals(o.getString("order_id")) && l.getString("status").equals("2"))
				done += Integer.parseInt(l.getString("long_time"));
		o.put("alr_time", String.valueOf(done));
		o.put("remnant", String.valueOf(Integer.parseInt(o.getString("total_time")) - done));
		return o;
	}

	static JSONArray page(List<JSONObject> all, String page) {
		int p = page.isEmpty() ? 1 : Integer.parseInt(page);
		JSONArray a = new JSONArray();
		for (int i = (p - 1) * PAGE; i >= 0 && i < all.size() && i < p * PAGE; i++)
			a.add(all.get(i));
		return a;
	}

	// ---- state helpers ----

	Coach newCoach(String phone, String pwd) {
		Coach c = new Coach();
		c.f.put("coach_id", next());
		c.f.put("coach_tel", phone);
		c.f.put("login_pwd", pwd);
		c.f.put("isopen", "1");
		c.f.put("status", "0");
		c.f.put("sex", "1");
		coaches.put(c.s("coach_id"), c);
		return c;
	}

	Coach coach(Req r) {
		return coaches.get(r.p("coach_id"));
	}

	Coach byPhone(String phone) {
		for (Coach c : coaches.values())
			if (c.s("coach_tel").equals(phone))
				return c;
		return null;
	}

	String next() {
		return String.valueOf(++seq);
	}

	static boolean phone(String s) {
		return s.matches("1\\d{10}");
	}

	/** The SMS gateway: a random code, printed in the log and kept for smsCode(phone). */
	JSONObject sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, new String[] { code, String.valueOf(System.currentTimeMillis()) });
		System.out.println("[backend] SMS to " + phone + ": " + code);
		return reply("1", "验证码发送成功");
	}

	/** null when the code is right, "expired" (none sent or too old) or "wrong". */
	String checkCode(String phone, String code) {
		String[] c = codes.get(phone);
		if (c == null || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_LIFE)
			return "expired";
		return c[0].equals(code) ? null : "wrong";
	}

	/** Stores a Base64 picture (Android's Base64.DEFAULT breaks lines) and returns its path under /ut_app. */
	String picture(String dir, String base64) {
		byte[] b = Base64.getMimeDecoder().decode(base64);
		return store(dir, b, ext(b));
	}

	String store(String dir, byte[] bytes, String ext) {
		String path = "/Uploads/" + dir + "/" + next() + "." + ext;
		files.put(path, bytes);
		return path;
	}

	static String ext(byte[] b) {
		return b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "jpg" : "png";
	}

	/** The second decoding of a field the app URL-encodes before the form encodes it again. */
	static String decode(String s) throws Exception {
		return URLDecoder.decode(s, "UTF-8");
	}

	static BigDecimal money(double d) {
		return money(BigDecimal.valueOf(d));
	}

	static BigDecimal money(BigDecimal d) {
		return d.setScale(2, RoundingMode.HALF_UP);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// ---- replies ----

	static JSONObject reply(String code, String info) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("info", info);
		return o;
	}

	static JSONObject ok(Object list) {
		return reply("1", "成功").fluentPut("list", list);
	}

	/** The named fields of the coach, "" where unset. */
	static JSONObject pick(Coach c, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys)
			o.put(k, c.s(k));
		return o;
	}
}
