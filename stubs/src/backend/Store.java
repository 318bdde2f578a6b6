/*
 * Stand-in for the app's backend service (the server behind the *.example hosts, port 8080), which
 * cannot be reached here. This file holds its state in memory, seeded from stubs/backend/seed.json,
 * and computes every reply from that state with the keys the app's calls read. Backend.java serves it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class Store {

	/** every stored record: seq orders them (higher is newer), addtime is shown */
	static class Rec {
		long seq;
		String addtime;
	}

	static class User extends Rec {
		int uid, male = -1;
		String email = "", password = "", socialid = "", username = "", useremail = "", address = "",
				birthday = "", usay = "", emstatus = "0", avatarimgurl = "";
		/** unread counts by clearnotify type: 1 friend requests, 2 fans, 3 messages, 6 likes/comments */
		transient int[] notify = new int[7];
	}

	static class Work extends Rec {
		int chapterid, uid, oldcpid, indexno, cpublic, hvflag, singself, isrecommend, views;
		String title = "", sharecontent = "", songname = "", ycname = "", fcname = "", songfilename = "";
		List<String> tags = new ArrayList<String>();
	}

	static class Template extends Rec {
		int chapterid, hvflag;
		String title = "", imgurl = "", datafile = "", comicdatafile = "", onlineurl = "", onlineurl_v = "";
	}

	/** a like (uid likes work cpid), a follow (uid follows fuid), a friendship or request (status 0 asked, 1 friends) */
	static class Link extends Rec {
		int uid, fuid, cpid, status;
	}

	static class Comment extends Rec {
		int cpid, uid, fctouid;
		String content = "", addip = "";
	}

	static class Message extends Rec {
		int uid, fuid;
		String content = "";
	}

	static class Category {
		int chid;
		String chtitle = "", chcontent = "", chimgurl = "", chaid = "", chlistaid = "";
		List<Category> items = new ArrayList<Category>();
	}

	static class TagGroup {
		int tag_id;
		String tag_classname = "", tag_labelname = "";
	}

	static class Singer extends Rec {
		int sghot;
		String sgname = "", sgvname = "", sgdes = "", sgimgurl = "";
	}

	static class Song extends Rec {
		int hot;
		String songname = "", ycname = "", fcname = "";
	}

	static class Ad {
		String ad_image = "";
	}

	static class Version {
		int version_code;
		String version_name = "", apk_url = "", apk_msg = "";
	}

	static class Advice extends Rec {
		int userid;
		String content, contact;
	}

	/** the seed file's shape */
	static class Seed {
		List<User> users = new ArrayList<User>();
		List<Template> templates = new ArrayList<Template>();
		List<Work> works = new ArrayList<Work>();
		List<Link> supports = new ArrayList<Link>(), follows = new ArrayList<Link>(), friends = new ArrayList<Link>();
		List<Comment> comments = new ArrayList<Comment>();
		List<Message> messages = new ArrayList<Message>();
		List<Category> categories = new ArrayList<Category>();
		List<TagGroup> tags = new ArrayList<TagGroup>();
		List<Singer> singers = new ArrayList<Singer>();
		List<Song> songs = new ArrayList<Song>();
		List<Ad> ads = new ArrayList<Ad>();
		Version version = new Version();
		/** the small web pages the app's WebViews open, by file name */
		Map<String, String> pages = new HashMap<String, String>();
	}

	/** Work-list aids: aid -> {filter, order}; order 1 newest, 2 most viewed, 3 most liked. */
	static final Map<String, String[]> WORK_LISTS = new HashMap<String, String[]>();
	static {
		String[][] families = { { "1001", "rec" }, { "1002", "all" }, { "1004", "song" }, { "10901", "self" },
				{ "1007", "search" }, { "1016", "user" }, { "1020", "friends" }, { "1021", "follows" },
				{ "1023", "fans" }, { "10281", "tag" }, { "10283", "songname" } };
		for (String[] f : families) {
			for (int o = 1; o <= 3; o++) {
				WORK_LISTS.put(f[0] + (f[0].length() == 4 ? "0" : "") + o, new String[] { f[1], "" + o });
			}
		}
		WORK_LISTS.put("1001", new String[] { "rec", "1" });
		WORK_LISTS.put("1002", new String[] { "all", "1" });
		WORK_LISTS.put("109001", new String[] { "self", "1" });
		WORK_LISTS.put("1008", new String[] { "id", "1" });
	}

	final File files;
	final Seed d;
	final List<Advice> advices = new ArrayList<Advice>();
	/** flowers sent to works: uid sent one to cpid */
	final List<Link> flowers = new ArrayList<Link>();
	long seq;
	int nextUid, nextCid;
	/** the URL prefix of this request's host, e.g. http://www.host.example:8080/jmcomicv2/ */
	String base;
	String ip;

	Store(File files, File seedFile) throws IOException {
		this.files = files;
		Reader r = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8);
		try {
			d = new Gson().fromJson(r, Seed.class);
		} finally {
			r.close();
		}
		// seed order is age order: later entries are newer
		for (List<? extends Rec> l : java.util.Arrays.asList(d.users, d.templates, d.works, d.supports, d.follows,
				d.friends, d.comments, d.messages, d.singers, d.songs)) {
			for (Rec x : l) stamp(x, x.addtime);
		}
		for (User u : d.users) nextUid = Math.max(nextUid, u.uid);
		for (Template t : d.templates) nextCid = Math.max(nextCid, t.chapterid);
		for (Work w : d.works) nextCid = Math.max(nextCid, w.chapterid);
		// the seeded requests, follows and messages are still unread
		for (Link k : d.friends) if (k.status == 0) notifyUser(k.fuid, 1);
		for (Link k : d.follows) notifyUser(k.fuid, 2);
		for (Message m : d.messages) notifyUser(m.fuid, 3);
		// seeded pictures: a small solid-colour PNG for each one not on disk yet
		for (User u : d.users) if (u.avatarimgurl.length() > 0) picture("avatarimgs/" + u.uid + "/" + u.avatarimgurl, 64, 64);
		for (Work w : d.works) picture(recorderpath(w) + "/comicimg_h.png", 160, 120);
		for (Template t : d.templates) picture("comics/" + t.comicdatafile + "/" + t.datafile + "/" + t.imgurl, 160, 120);
		for (Category c : d.categories) {
			picture("channelimgs/" + c.chimgurl, 64, 64);
			for (Category i : c.items) picture("channelimgs/" + i.chimgurl, 64, 64);
		}
		for (Singer s : d.singers) picture("singerimgs/" + s.sgimgurl, 64, 64);
		for (Ad a : d.ads) picture("ads/" + a.ad_image, 320, 120);
		for (Map.Entry<String, String> p : d.pages.entrySet()) {
			Files.write(new File(files, p.getKey()).toPath(), p.getValue().getBytes(StandardCharsets.UTF_8));
		}
	}

	void picture(String path, int w, int h) throws IOException {
		File f = new File(files, path);
		if (path.endsWith("/") || f.exists()) return;
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), Backend.png(w, h, path.hashCode() & 0xffffff));
	}

	/** gives a record the next seq and its addtime (now unless given) */
	<T extends Rec> T stamp(T r, String addtime) {
		r.seq = ++seq;
		r.addtime = addtime != null ? addtime : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		return r;
	}

	// ------------------------------------------------------------------ dispatch

	/** Returns the reply body for a POST to path (after the /jmcomicv2 or /comicv2 prefix), or null if unknown. */
	synchronized String call(String path, Map<String, String> f, Map<String, byte[]> up, String base, String ip) {
		this.base = base;
		this.ip = ip;
		try {
			Object r = route(path, f, up);
			return r == null ? null : r instanceof String ? (String) r : Backend.GSON.toJson(r);
		} catch (NumberFormatException e) {
			return Backend.GSON.toJson(fail("参数错误"));
		}
	}

	Object route(String path, Map<String, String> f, Map<String, byte[]> up) {
		if (path.equals("v2/appclient/data_infos.json")) return dataInfos(f);
		if (path.equals("v2/appclient/goperate.json")) return goperate(f);
		if (path.equals("v1/user/login.json")) return emailLogin(f);
		if (path.equals("v1/user/register.json")) return emailRegister(f);
		if (path.equals("v1/comic/comments.json")) {
			Work w = work(num(f.get("chapter_id")));
			return w == null ? fail("作品不存在") : page(commentRows(w, false), f, 10);
		}
		if (path.equals("v1/comic/chapter_views.json")) {
			Work w = work(num(f.get("chapter_id")));
			if (w == null) return fail("作品不存在");
			w.views++;
			return ok();
		}
		if (path.equals("v1/comic/sys_tags.json")) return ok("tags", Backend.GSON.toJsonTree(d.tags));
		if (path.equals("v1/comic/comment.json")) { // from the player: type 4 a flower, type 5 a comment; affected 0 = flower sent before
			Work w = work(num(f.get("chapter_id")));
			User u = user(num(f.get("uid")));
			if (w == null || u == null) return fail("作品或用户不存在");
			if (str(f.get("type")).equals("4")) {
				for (Link k : flowers) if (k.uid == u.uid && k.cpid == w.chapterid) return ok("affected", 0);
				add(flowers, u.uid, 0, w.chapterid);
				return ok("affected", 1);
			}
			if (!str(f.get("type")).equals("5") || str(f.get("chapter_comment")).length() == 0) return fail("参数错误");
			Comment c = stamp(new Comment(), null);
			c.cpid = w.chapterid;
			c.uid = u.uid;
			c.content = f.get("chapter_comment");
			c.addip = ip;
			d.comments.add(c);
			if (w.uid != u.uid) notifyUser(w.uid, 6);
			return ok("affected", 1);
		}
		if (path.equals("v1/comic/delchapters.json")) return delete(f.get("optargs"));
		if (path.equals("v1/recorder/useravatarimgupload.json")) return avatarUpload(f, up);
		if (path.equals("v1/recorder/comfileexists.json")) {
			String name = f.get("upfiledestpath");
			if (!safeName(name)) return fail("参数错误");
			return ok("fileexists", new File(files, "musicfiles/" + name).isFile());
		}
		if (path.equals("v1/recorder/comfileupload.json")) {
			String name = f.get("upfiledestpath");
			if (!safeName(name) || user(num(f.get("uid"))) == null) return fail("参数错误");
			if (!sizeOk(f, up)) return "0";
			return save("musicfiles/" + name, up.get("upfile")) ? ok() : fail("保存失败");
		}
		if (path.equals("v1/recorder/userfileupload.json")) return workUpload(f, up);
		return null;
	}

	// ------------------------------------------------------------------ data_infos.json

	Object dataInfos(Map<String, String> f) {
		String aid = str(f.get("aid"));
		int me = num(f.get("login_uid")), qid = num(f.get("query_id"));
		if ((aid.equals("1014") || aid.equals("1013") || aid.equals("102900")) && user(qid) == null) return fail("用户不存在");
		if (aid.equals("10181") && work(qid) == null) return fail("作品不存在");
		List<JsonObject> rows = rows(aid, f);
		return rows == null ? fail("未知的aid:" + aid) : page(rows, f, 10);
	}

	/** The rows of every aid, unpaged; null for an unknown aid. */
	List<JsonObject> rows(String aid, Map<String, String> f) {
		final int me = num(f.get("login_uid")), qid = num(f.get("query_id"));
		String qw = str(f.get("query_word"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		String[] wl = WORK_LISTS.get(aid);
		if (wl != null) {
			for (Work w : works(wl[0], wl[1].charAt(0), qid, qw, me)) rows.add(comicRow(w, me));
		} else if (aid.equals("1014") || aid.equals("1013")) { // a profile; 1013 is one's own
			rows.add(profile(known(qid), me));
		} else if (aid.equals("10181")) { // a work's counts
			Work w = work(qid);
			rows.add(obj("commentcount", commentsOf(w).size(), "supportstate", like(me, qid) != null ? 1 : 0,
					"supportcount", likersOf(w).size()));
		} else if (aid.equals("100015") || aid.equals("100016") || aid.equals("100014") || aid.equals("100013")) {
			// people: everyone / same city as me / most followed / search by name or id
			User u = known(me);
			List<User> us = new ArrayList<User>();
			for (User x : d.users) {
				if (aid.equals("100015") || (aid.equals("100014") && x.uid != me)
						|| (aid.equals("100016") && x != u && u.address.length() > 0 && x.address.equals(u.address))
						|| (aid.equals("100013") && qw.length() > 0 && (x.username.contains(qw) || x.socialid.contains(qw))))
					us.add(x);
			}
			newestFirst(us);
			if (aid.equals("100014")) {
				Collections.sort(us, new Comparator<User>() {
					public int compare(User a, User b) { return fans(b.uid).size() - fans(a.uid).size(); }
				});
			}
			for (User x : us) {
				rows.add(obj("fuid", x.uid, "fusername", x.username, "favatarimgurl", x.avatarimgurl, "fsocialid", x.socialid,
						"faddress", x.address, "fusay", x.usay));
			}
		} else if (aid.equals("1024") || aid.equals("1025") || aid.equals("1026")) { // friends / follows / fans of query_id
			for (User x : aid.equals("1024") ? friends(qid) : aid.equals("1025") ? follows(qid) : fans(qid)) {
				boolean mutual = aid.equals("1024") || (aid.equals("1025") ? follow(x.uid, qid) : follow(qid, x.uid)) != null;
				JsonObject o = pair(known(qid), x);
				o.addProperty("status", mutual ? 2 : 1);
				rows.add(o);
			}
		} else if (aid.equals("102900")) { // unread counts
			User u = known(qid);
			rows.add(obj("friendsnotifycount", u.notify[1], "fansnotifycount", u.notify[2], "smsnotifycount", u.notify[3]));
		} else if (aid.equals("102901")) { // friend requests waiting, to me and from me
			for (Link k : newestFirst(new ArrayList<Link>(d.friends))) {
				if (k.status == 0 && (k.fuid == qid || k.uid == qid)) rows.add(pair(known(k.uid), known(k.fuid)));
			}
		} else if (aid.equals("102902")) { // my fans, newest first
			for (User x : fans(qid)) rows.add(obj("fuid", x.uid, "fusername", x.username, "favatarimgurl", x.avatarimgurl));
		} else if (aid.equals("102903") || aid.equals("1027")) { // messages to me / my conversation with query_word
			int other = aid.equals("1027") ? num(qw) : 0;
			for (Message m : newestFirst(new ArrayList<Message>(d.messages))) {
				if (aid.equals("102903") ? m.fuid == qid : (m.uid == qid && m.fuid == other) || (m.uid == other && m.fuid == qid)) {
					JsonObject o = pair(known(m.uid), known(m.fuid));
					o.addProperty("smscontent", m.content);
					o.addProperty("addtime", m.addtime);
					rows.add(o);
				}
			}
		} else if (aid.equals("10198")) { // likes of my works, comments on them, replies to me
			List<Rec> notes = new ArrayList<Rec>();
			for (Link k : d.supports) if (k.uid != me && work(k.cpid) != null && work(k.cpid).uid == me) notes.add(k);
			for (Comment c : d.comments) {
				if (c.uid != me && work(c.cpid) != null && (work(c.cpid).uid == me || c.fctouid == me)) notes.add(c);
			}
			for (Rec n : newestFirst(notes)) {
				boolean like = n instanceof Link;
				User x = known(like ? ((Link) n).uid : ((Comment) n).uid);
				rows.add(obj("uid", x.uid, "username", x.username, "avatarimg", x.avatarimgurl, "type", like ? 1 : 2,
						"fctouid", like ? 0 : ((Comment) n).fctouid, "chapterid", like ? ((Link) n).cpid : ((Comment) n).cpid));
			}
		} else if (aid.equals("1018")) { // a work's likers, newest first
			if (work(qid) != null) for (Link k : newestFirst(likersOf(work(qid)))) rows.add(likerRow(k));
		} else if (aid.equals("1019")) { // a work's comments, newest first
			if (work(qid) != null) rows = commentRows(work(qid), false);
		} else if (aid.equals("1009")) { // the highest upload index of a template for this user
			int max = 0;
			for (Work w : d.works) if (w.uid == me && w.oldcpid == qid) max = Math.max(max, w.indexno);
			rows.add(obj("maxindexno", max));
		} else if (aid.equals("101501") || aid.equals("101502")) { // templates, most used or newest
			List<Template> ts = newestFirst(new ArrayList<Template>(d.templates));
			if (aid.equals("101501")) {
				Collections.sort(ts, new Comparator<Template>() {
					public int compare(Template a, Template b) { return uses(b) - uses(a); }
				});
			}
			for (Template t : ts) {
				rows.add(obj("chapterid", t.chapterid, "title", t.title, "hvflag", t.hvflag, "imgurl", t.imgurl, "datafile",
						t.datafile, "comicdatafile", t.comicdatafile, "onlineurl", t.onlineurl, "onlineurl_v", t.onlineurl_v));
			}
		} else if (aid.equals("1003")) { // ads
			for (Ad a : d.ads) rows.add(obj("ad_image", a.ad_image));
		} else if (aid.equals("1006")) { // the current app version
			Version v = d.version;
			rows.add(obj("version_code", v.version_code, "version_name", v.version_name, "apk_url", v.apk_url, "apk_msg", v.apk_msg));
		} else if (aid.equals("102801")) { // the category tree
			for (Category c : d.categories) {
				JsonArray items = new JsonArray();
				int count = 0;
				for (Category i : c.items) {
					JsonObject io = category(i);
					items.add(io);
					count += io.get("chcount").getAsInt();
				}
				JsonObject o = category(c);
				o.addProperty("chcount", count);
				o.add("datas102803", items);
				rows.add(o);
			}
		} else if (aid.equals("102841") || aid.equals("102842")) { // singers, newest or hottest
			List<Singer> ss = newestFirst(new ArrayList<Singer>(d.singers));
			if (aid.equals("102842")) {
				Collections.sort(ss, new Comparator<Singer>() {
					public int compare(Singer a, Singer b) { return hot(b) - hot(a); }
				});
			}
			for (Singer s : ss) {
				rows.add(obj("sgname", s.sgname, "sgvname", s.sgvname, "sgdes", s.sgdes, "sgimgurl", s.sgimgurl, "sghot", hot(s)));
			}
		} else if (aid.equals("102821") || aid.equals("102822") || aid.equals("103611") || aid.equals("103612")) {
			// songs, newest or hottest: all of them, or a singer's ("sgname;sgvname")
			String singer = qw.split(";")[0];
			List<Song> ss = new ArrayList<Song>();
			for (Song s : songs()) {
				if (aid.startsWith("1028") || (singer.length() > 0 && (s.ycname.equals(singer) || s.fcname.equals(singer)))) ss.add(s);
			}
			newestFirst(ss);
			if (aid.endsWith("2")) {
				Collections.sort(ss, new Comparator<Song>() {
					public int compare(Song a, Song b) { return hot(b) - hot(a); }
				});
			}
			for (Song s : ss) rows.add(obj("songname", s.songname, "ycname", s.ycname, "fcname", s.fcname, "addtime", s.addtime));
		} else {
			return null;
		}
		return rows;
	}

	/** works passing a list filter that the viewer may see, in the list's order */
	List<Work> works(String filter, final char order, int qid, String qw, int me) {
		List<Work> r = new ArrayList<Work>();
		for (Work w : d.works) {
			boolean m;
			if (filter.equals("rec")) m = w.isrecommend == 1;
			else if (filter.equals("song")) m = w.songname.length() > 0;
			else if (filter.equals("self")) m = w.singself == 1;
			else if (filter.equals("search")) m = qw.length() > 0 && (w.title.contains(qw) || w.sharecontent.contains(qw)
					|| w.songname.contains(qw) || w.ycname.contains(qw) || w.tags.contains(qw) || known(w.uid).username.contains(qw));
			else if (filter.equals("user")) m = w.uid == qid;
			else if (filter.equals("friends")) m = isFriend(qid, w.uid);
			else if (filter.equals("follows")) m = follow(qid, w.uid) != null;
			else if (filter.equals("fans")) m = follow(w.uid, qid) != null;
			else if (filter.equals("tag")) m = w.tags.contains(qw);
			else if (filter.equals("songname")) m = w.songname.equals(qw);
			else if (filter.equals("id")) m = w.chapterid == qid;
			else m = true;
			if (m && (filter.equals("id") || canSee(w, me))) r.add(w);
		}
		newestFirst(r);
		if (order != '1') {
			Collections.sort(r, new Comparator<Work>() {
				public int compare(Work a, Work b) {
					return order == '2' ? b.views - a.views : likersOf(b).size() - likersOf(a).size();
				}
			});
		}
		return r;
	}

	/** cpublic 0 public, 1 only the owner; its digits 2/3/4 open it to friends / people the owner follows / fans */
	boolean canSee(Work w, int viewer) {
		String c = String.valueOf(w.cpublic);
		return w.cpublic == 0 || viewer == w.uid
				|| (c.contains("2") && isFriend(w.uid, viewer))
				|| (c.contains("3") && follow(w.uid, viewer) != null)
				|| (c.contains("4") && follow(viewer, w.uid) != null);
	}

	/**
	 * A work as the lists give it. Its files: cover recorderfullpath + recorderpath + "/" + imgurl, pictures and
	 * zips under recorderpath, music recorderfullpath + "musicfiles/" + songfilename; its template's player at
	 * comicpath + comicdatafile + "/" + datafile + "/" + toponlineurl (or toponlineurl_v) + "/".
	 */
	JsonObject comicRow(Work w, int me) {
		User u = known(w.uid);
		Template t = template(w.oldcpid);
		if (t == null) t = new Template();
		StringBuilder tags = new StringBuilder();
		for (String s : w.tags) tags.append(s).append(';');
		JsonArray pra = new JsonArray(), cs = new JsonArray();
		for (Link k : likersOf(w)) pra.add(likerRow(k));
		for (JsonObject c : commentRows(w, true)) cs.add(c);
		return obj("chapterid", w.chapterid, "uid", w.uid, "username", u.username, "avatarimgurl", u.avatarimgurl,
				"title", w.title, "sharecontent", w.sharecontent, "addtime", w.addtime, "songname", w.songname,
				"ycname", w.ycname, "fcname", w.fcname, "singself", w.singself, "songfilename", w.songfilename,
				"cpublic", w.cpublic, "hvflag", w.hvflag, "oldcpid", w.oldcpid, "indexno", w.indexno,
				"recorderpath", recorderpath(w), "imgurl", "comicimg_h.png", "comicdatafile", t.comicdatafile,
				"datafile", t.datafile, "toponlineurl", t.onlineurl, "toponlineurl_v", t.onlineurl_v,
				"taglabel", tags.toString(), "goodnum", likersOf(w).size(), "supportstatus", like(me, w.chapterid) != null ? 1 : 0,
				"praList", pra, "commentList", cs);
	}

	JsonObject likerRow(Link k) {
		User x = known(k.uid);
		return obj("uid", k.uid, "fsusername", x.username, "avatarimgurl", x.avatarimgurl);
	}

	List<JsonObject> commentRows(Work w, boolean oldestFirst) {
		List<Comment> cs = newestFirst(commentsOf(w));
		if (oldestFirst) Collections.reverse(cs);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (Comment c : cs) {
			User x = known(c.uid), to = known(c.fctouid);
			rows.add(obj("uid", c.uid, "fsusername", x.username, "fsuseravatarimgurl", x.avatarimgurl, "fctouid", c.fctouid,
					"fstousername", to.username, "content", c.content, "addtime", c.addtime, "addip", c.addip));
		}
		return rows;
	}

	JsonObject profile(User u, int me) {
		int works = 0;
		for (Work w : d.works) if (w.uid == u.uid) works++;
		Link k = friendLink(me, u.uid);
		return obj("uid", u.uid, "socialid", u.socialid, "username", u.username, "useremail", u.useremail,
				"address", u.address, "birthday", u.birthday, "usay", u.usay, "male", u.male, "emstatus", u.emstatus,
				"avatarimgurl", u.avatarimgurl, "chaptercount", works, "fanscount", fans(u.uid).size(),
				"followscount", follows(u.uid).size(), "friendscount", friends(u.uid).size(),
				"friendsstatus", k == null ? 0 : k.status == 1 ? 2 : k.uid == me ? 1 : 0,
				"fansstatus", follow(me, u.uid) != null ? 2 : 0);
	}

	/** a row about two users: uid/username/avatarimgurl of a, fuid/fusername/favatarimgurl of b */
	static JsonObject pair(User a, User b) {
		return obj("uid", a.uid, "username", a.username, "avatarimgurl", a.avatarimgurl,
				"fuid", b.uid, "fusername", b.username, "favatarimgurl", b.avatarimgurl);
	}

	/** a category; its count is the number of rows its first list aid gives for its title */
	JsonObject category(Category c) {
		String aid = (c.chlistaid.length() > 0 ? c.chlistaid : c.chaid).split(",")[0];
		Map<String, String> q = new HashMap<String, String>();
		q.put("query_word", c.chtitle);
		List<JsonObject> rows = aid.length() > 0 ? rows(aid, q) : null;
		return obj("chid", c.chid, "chtitle", c.chtitle, "chcontent", c.chcontent, "chimgurl", c.chimgurl,
				"chaid", c.chaid, "chlistaid", c.chlistaid, "chcount", rows == null ? 0 : rows.size());
	}

	// ------------------------------------------------------------------ goperate.json

	Object goperate(Map<String, String> f) {
		String m = f.containsKey("domethod") ? f.get("domethod") : "";
		String type = f.containsKey("type") ? f.get("type") : "";
		if (!java.util.Arrays.asList("login", "register", "advice", "updatechapter", "user", "clearnotify", "support",
				"comment", "sms", "fans", "friends").contains(m)) return fail("未知的domethod:" + m);
		if (m.equals("login")) {
			for (User u : d.users) {
				if (u.socialid.length() > 0 && u.socialid.equals(f.get("socialid")) && u.password.equals(f.get("password")))
					return account(u);
			}
			return fail("用户ID或密码错误");
		}
		if (m.equals("register")) {
			String sid = str(f.get("socialid")), pwd = str(f.get("userpwd"));
			if (sid.length() == 0 || pwd.length() == 0) return fail("用户ID和密码不能为空");
			if (bySocialid(sid) != null) return fail("该用户ID已被使用");
			User u = newUser();
			u.socialid = sid;
			u.username = str(f.get("username"));
			u.password = pwd;
			return ok("uid", u.uid, "username", u.username);
		}
		if (m.equals("advice")) {
			if (str(f.get("content")).length() == 0) return fail("内容不能为空");
			Advice a = stamp(new Advice(), null);
			a.userid = num(f.get("userid"));
			a.content = f.get("content");
			a.contact = str(f.get("contact"));
			advices.add(a);
			return ok();
		}
		if (m.equals("updatechapter")) {
			Work w = work(num(f.get("chapterid")));
			if (w == null) return fail("作品不存在");
			if (str(f.get("title")).length() == 0) return fail("标题不能为空");
			w.title = f.get("title");
			w.sharecontent = str(f.get("describe"));
			w.cpublic = num(f.get("cpublic"));
			return ok();
		}
		User u = user(num(f.get("uid")));
		if (u == null) return fail("用户不存在,请先登录");
		if (m.equals("user")) {
			String sid = f.get("socialid");
			if (sid != null) {
				if (sid.length() == 0) return fail("用户ID不能为空");
				User other = bySocialid(sid);
				if (other != null && other != u) return fail("该用户ID已被使用");
				u.socialid = sid;
			}
			if (f.containsKey("username")) u.username = f.get("username");
			if (f.containsKey("useremail")) u.useremail = f.get("useremail");
			if (f.containsKey("address")) u.address = f.get("address");
			if (f.containsKey("usay")) u.usay = f.get("usay");
			if (f.containsKey("birthday")) u.birthday = f.get("birthday");
			if (f.containsKey("emstatus")) u.emstatus = f.get("emstatus");
			if (f.containsKey("male")) u.male = num(f.get("male"));
			return ok("uid", u.uid);
		}
		if (m.equals("clearnotify")) {
			int t = num(type);
			if (t != 1 && t != 2 && t != 3 && t != 6) return fail("未知的type");
			u.notify[t] = f.containsKey("count") ? Math.max(0, u.notify[t] - num(f.get("count"))) : 0;
			return ok();
		}
		if (m.equals("support") || m.equals("comment")) {
			Work w = work(num(f.get("cpid")));
			if (w == null) return fail("作品不存在");
			if (m.equals("support")) {
				Link k = like(u.uid, w.chapterid);
				if (type.equals("1")) {
					if (k != null) return fail("已经赞过了");
					add(d.supports, u.uid, 0, w.chapterid);
					if (w.uid != u.uid) notifyUser(w.uid, 6);
				} else if (type.equals("2")) {
					if (k == null) return fail("还没有赞过");
					d.supports.remove(k);
				} else {
					return fail("未知的type");
				}
				return ok();
			}
			String fuid = str(f.get("fuid"));
			if (str(f.get("content")).length() == 0) return fail("评论内容不能为空");
			if (fuid.length() > 0 && user(num(fuid)) == null) return fail("回复的用户不存在");
			Comment c = stamp(new Comment(), null);
			c.cpid = w.chapterid;
			c.uid = u.uid;
			c.fctouid = num(fuid);
			c.content = f.get("content");
			c.addip = ip;
			d.comments.add(c);
			if (w.uid != u.uid) notifyUser(w.uid, 6);
			if (c.fctouid != 0 && c.fctouid != u.uid && c.fctouid != w.uid) notifyUser(c.fctouid, 6);
			return ok();
		}
		User to = user(num(f.get("fuid")));
		if (to == null || to == u) return fail("对方用户不存在");
		if (m.equals("sms")) {
			if (str(f.get("content")).length() == 0) return fail("消息内容不能为空");
			Message msg = stamp(new Message(), null);
			msg.uid = u.uid;
			msg.fuid = to.uid;
			msg.content = f.get("content");
			d.messages.add(msg);
			to.notify[3]++;
			return ok();
		}
		if (m.equals("fans")) {
			Link k = follow(u.uid, to.uid);
			if (type.equals("1")) {
				if (k != null) return fail("已经关注了");
				add(d.follows, u.uid, to.uid, 0);
				to.notify[2]++;
			} else if (type.equals("2")) {
				if (k == null) return fail("还没有关注");
				d.follows.remove(k);
			} else {
				return fail("未知的type");
			}
			return ok();
		}
		if (m.equals("friends")) {
			// type 1: agree to their request, or ask them; type 2: reject their request, or end the friendship / my request
			Link k = friendLink(u.uid, to.uid);
			if (type.equals("1")) {
				if (k != null && k.status == 1) return fail("已经是好友了");
				if (k != null && k.uid == u.uid) return fail("已经申请过了,请等待对方同意");
				if (k != null) {
					k.status = 1;
				} else {
					add(d.friends, u.uid, to.uid, 0);
					to.notify[1]++;
				}
			} else if (type.equals("2")) {
				if (k == null) return fail("还不是好友");
				d.friends.remove(k);
			} else {
				return fail("未知的type");
			}
		}
		return ok();
	}

	static JsonObject account(User u) {
		return ok("uid", u.uid, "username", u.username, "avatarimgurl", u.avatarimgurl, "socialid", u.socialid);
	}

	// ------------------------------------------------------------------ v1/user (e-mail accounts; the app's guest login uses IMEI@<host>)

	/** The app writes a different domain after the IMEI in different screens, so an account is found by the part before '@'. */
	User byEmail(String email) {
		for (User u : d.users) {
			if (u.email.length() > 0 && local(u.email).equals(local(email))) return u;
		}
		return null;
	}

	static String local(String email) {
		email = str(email);
		return email.indexOf('@') < 0 ? email : email.substring(0, email.indexOf('@'));
	}

	Object emailLogin(Map<String, String> f) {
		User u = byEmail(f.get("email"));
		if (u == null || !u.password.equals(str(f.get("password")))) return fail("邮箱或密码错误");
		return account(u);
	}

	Object emailRegister(Map<String, String> f) {
		String email = str(f.get("email"));
		if (email.length() == 0) return fail("邮箱不能为空");
		User u = byEmail(email);
		if (u != null && !u.password.equals(str(f.get("password")))) return fail("该邮箱已被注册");
		if (u == null) {
			u = newUser();
			u.email = email;
			u.password = str(f.get("password"));
			u.username = str(f.get("username"));
		}
		return ok("uid", u.uid);
	}

	User newUser() {
		User u = stamp(new User(), null);
		u.uid = ++nextUid;
		d.users.add(u);
		return u;
	}

	// ------------------------------------------------------------------ files

	Object avatarUpload(Map<String, String> f, Map<String, byte[]> up) {
		User u = user(num(f.get("uid")));
		if (u == null) return fail("用户不存在,请先登录");
		if (!sizeOk(f, up)) return fail("头像文件已受损");
		String name = "avatar" + System.currentTimeMillis() + ".png";
		if (!save("avatarimgs/" + u.uid + "/" + name, up.get("upfile"))) return fail("保存失败");
		u.avatarimgurl = name;
		return ok("fileurl", base + "avatarimgs/" + u.uid + "/" + name);
	}

	/** A new work: its zip (diy.zip, diy2.zip, ... inside) is unpacked into recorder/<uid>/<template>/<indexno>/. */
	Object workUpload(Map<String, String> f, Map<String, byte[]> up) {
		User u = user(num(f.get("uid")));
		if (u == null) return fail("用户不存在,请先登录");
		Template t = template(num(f.get("chapterId")));
		if (t == null) return fail("模板不存在");
		int indexno = num(f.get("indexno"));
		if (indexno <= 0) return fail("indexno错误");
		if (!sizeOk(f, up)) return "0";
		Work w = null;
		for (Work x : d.works) if (x.uid == u.uid && x.oldcpid == t.chapterid && x.indexno == indexno) w = x;
		if (w == null) { // a new work; sending the same one again replaces its files and text
			w = new Work();
			w.chapterid = nextCid + 1;
			w.uid = u.uid;
			w.oldcpid = t.chapterid;
			w.indexno = indexno;
		}
		File dir = new File(files, recorderpath(w));
		try {
			if (unzip(up.get("upfile"), dir, true) == 0) return "0";
			File cover = new File(dir, "comicimg_h.png"), big = new File(dir, "comicimg_bh.png");
			if (big.isFile()) Files.copy(big.toPath(), cover.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			return "0";
		}
		if (!d.works.contains(w)) {
			nextCid++;
			d.works.add(stamp(w, null));
		}
		w.title = decoded(f, "upfiletitle");
		w.sharecontent = decoded(f, "upfilesharemsg");
		w.tags = new ArrayList<String>();
		for (String tag : decoded(f, "upfiletag").split(";")) if (tag.trim().length() > 0) w.tags.add(tag.trim());
		w.cpublic = num(f.get("cpublic"));
		w.singself = num(f.get("singself"));
		w.songname = decoded(f, "songname");
		w.ycname = decoded(f, "ycname");
		w.fcname = decoded(f, "fcname");
		w.songfilename = str(f.get("songfilename"));
		w.hvflag = f.containsKey("hvflag") ? num(f.get("hvflag")) : t.hvflag;
		return ok();
	}

	/** the app URL-encodes (UTF-8) the text parts of a work upload */
	static String decoded(Map<String, String> f, String k) {
		try {
			return URLDecoder.decode(str(f.get(k)), "UTF-8");
		} catch (Exception e) {
			return str(f.get(k));
		}
	}

	int unzip(byte[] zip, File dir, boolean outer) throws IOException {
		if (zip == null) return 0;
		int n = 0;
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		try {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				File out = new File(dir, e.getName());
				if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) continue;
				n++;
				if (e.isDirectory()) {
					out.mkdirs();
					continue;
				}
				byte[] b = readAll(in);
				out.getParentFile().mkdirs();
				Files.write(out.toPath(), b);
				if (outer && e.getName().endsWith(".zip")) unzip(b, dir, false);
			}
		} finally {
			in.close();
		}
		return n;
	}

	static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int r; (r = in.read(buf)) > 0;) out.write(buf, 0, r);
		return out.toByteArray();
	}

	Object delete(String optargs) {
		int n = 0;
		for (String item : str(optargs).split("\\|")) {
			String[] p = item.split(",");
			if (p.length != 3) continue;
			int uid = num(p[0].trim()), cpid = num(p[1].trim()), indexno = num(p[2].trim());
			for (Work w : new ArrayList<Work>(d.works)) {
				if (w.uid == uid && w.oldcpid == cpid && w.indexno == indexno) {
					d.works.remove(w);
					d.supports.removeAll(likersOf(w));
					d.comments.removeAll(commentsOf(w));
					deleteTree(new File(files, recorderpath(w)));
					n++;
				}
			}
		}
		return n > 0 ? ok() : fail("没有找到要删除的作品");
	}

	static void deleteTree(File f) {
		File[] fs = f.listFiles();
		if (fs != null) for (File c : fs) deleteTree(c);
		f.delete();
	}

	boolean sizeOk(Map<String, String> f, Map<String, byte[]> up) {
		byte[] b = up.get("upfile");
		return b != null && b.length > 0 && (!f.containsKey("upfilesize") || num(f.get("upfilesize")) == b.length);
	}

	boolean save(String path, byte[] b) {
		try {
			File out = new File(files, path);
			out.getParentFile().mkdirs();
			Files.write(out.toPath(), b);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	static boolean safeName(String s) {
		return s != null && s.length() > 0 && !s.contains("/") && !s.contains("\\") && !s.startsWith(".");
	}

	// ------------------------------------------------------------------ lookups

	User user(int uid) {
		for (User u : d.users) if (u.uid == uid) return u;
		return null;
	}

	/** the user, or a blank one (uid 0, empty names) */
	User known(int uid) {
		User u = user(uid);
		return u != null ? u : new User();
	}

	User bySocialid(String sid) {
		for (User u : d.users) if (u.socialid.equals(sid)) return u;
		return null;
	}

	Work work(int cid) {
		for (Work w : d.works) if (w.chapterid == cid) return w;
		return null;
	}

	Template template(int cid) {
		for (Template t : d.templates) if (t.chapterid == cid) return t;
		return null;
	}

	Link like(int uid, int cpid) {
		for (Link k : d.supports) if (k.uid == uid && k.cpid == cpid) return k;
		return null;
	}

	/** uid follows fuid */
	Link follow(int uid, int fuid) {
		for (Link k : d.follows) if (k.uid == uid && k.fuid == fuid) return k;
		return null;
	}

	/** the friendship or friend request between a and b, either way */
	Link friendLink(int a, int b) {
		for (Link k : d.friends) if ((k.uid == a && k.fuid == b) || (k.uid == b && k.fuid == a)) return k;
		return null;
	}

	boolean isFriend(int a, int b) {
		Link k = friendLink(a, b);
		return k != null && k.status == 1;
	}

	List<User> friends(int uid) {
		List<User> r = new ArrayList<User>();
		for (Link k : newestFirst(new ArrayList<Link>(d.friends))) {
			if (k.status == 1 && (k.uid == uid || k.fuid == uid) && user(k.uid == uid ? k.fuid : k.uid) != null)
				r.add(user(k.uid == uid ? k.fuid : k.uid));
		}
		return r;
	}

	List<User> follows(int uid) {
		List<User> r = new ArrayList<User>();
		for (Link k : newestFirst(new ArrayList<Link>(d.follows))) if (k.uid == uid && user(k.fuid) != null) r.add(user(k.fuid));
		return r;
	}

	List<User> fans(int uid) {
		List<User> r = new ArrayList<User>();
		for (Link k : newestFirst(new ArrayList<Link>(d.follows))) if (k.fuid == uid && user(k.uid) != null) r.add(user(k.uid));
		return r;
	}

	List<Link> likersOf(Work w) {
		List<Link> r = new ArrayList<Link>();
		for (Link k : d.supports) if (k.cpid == w.chapterid) r.add(k);
		return r;
	}

	List<Comment> commentsOf(Work w) {
		List<Comment> r = new ArrayList<Comment>();
		for (Comment c : d.comments) if (c.cpid == w.chapterid) r.add(c);
		return r;
	}

	/** the seeded songs and those of the works, once each */
	List<Song> songs() {
		List<Song> r = new ArrayList<Song>(d.songs);
		for (Work w : d.works) {
			boolean known = w.songname.length() == 0;
			for (Song s : r) known |= s.songname.equals(w.songname) && s.ycname.equals(w.ycname);
			if (!known) {
				Song s = new Song();
				s.songname = w.songname;
				s.ycname = w.ycname;
				s.fcname = w.fcname;
				s.addtime = w.addtime;
				s.seq = w.seq;
				r.add(s);
			}
		}
		return r;
	}

	int hot(Song s) {
		int n = s.hot;
		for (Work w : d.works) if (w.songname.equals(s.songname)) n++;
		return n;
	}

	int hot(Singer s) {
		int n = s.sghot;
		for (Work w : d.works) if (w.ycname.equals(s.sgname)) n++;
		return n;
	}

	int uses(Template t) {
		int n = 0;
		for (Work w : d.works) if (w.oldcpid == t.chapterid) n++;
		return n;
	}

	static String recorderpath(Work w) {
		return "recorder/" + w.uid + "/" + w.oldcpid + "/" + w.indexno;
	}

	void add(List<Link> links, int uid, int fuid, int cpid) {
		Link k = stamp(new Link(), null);
		k.uid = uid;
		k.fuid = fuid;
		k.cpid = cpid;
		links.add(k);
	}

	void notifyUser(int uid, int type) {
		User u = user(uid);
		if (u != null) u.notify[type]++;
	}

	static <T extends Rec> List<T> newestFirst(List<T> l) {
		Collections.sort(l, new Comparator<T>() {
			public int compare(T a, T b) { return Long.compare(b.seq, a.seq); }
		});
		return l;
	}

	// ------------------------------------------------------------------ reply shapes

	/** a JSON object from key, value, key, value ... (numbers, JSON values, else strings) */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
			else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
			else if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else o.addProperty((String) kv[i], v == null ? "" : v.toString());
		}
		return o;
	}

	/** success: code 1 and the given keys */
	static JsonObject ok(Object... kv) {
		Object[] all = new Object[kv.length + 2];
		all[0] = "code";
		all[1] = 1;
		System.arraycopy(kv, 0, all, 2, kv.length);
		return obj(all);
	}

	/** the failure shape the app reads */
	static JsonObject fail(String msg) {
		return obj("code", 0, "msg", msg);
	}

	/** {code:1, datas, paths} with every path prefix the app reads */
	JsonObject reply(JsonArray datas) {
		return ok("datas", datas, "paths", obj("recorderfullpath", base, "comicpath", base + "comics/",
				"userimgpath", base + "avatarimgs/", "adpath", base + "ads/", "channelimgpath", base + "channelimgs/",
				"singerimgpath", base + "singerimgs/", "downpath", base + "apk/"));
	}

	/** one page: from start_row, show_num rows (0 or absent: defRows) */
	JsonObject page(List<JsonObject> rows, Map<String, String> f, int defRows) {
		int start = Math.max(0, num(f.get("start_row"))), n = num(f.get("show_num"));
		if (n <= 0) n = defRows;
		JsonArray a = new JsonArray();
		for (int i = start; i < rows.size() && i < start + n; i++) a.add(rows.get(i));
		return reply(a);
	}

	static int num(String s) {
		return s == null || s.trim().length() == 0 ? 0 : Integer.parseInt(s.trim());
	}

	static String str(String s) {
		return s == null ? "" : s;
	}
}
