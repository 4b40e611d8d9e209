package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.stubserver.Store.Person;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Club API, the sports bar board (ISportsBarService): categories, the article lists (recommended,
 * per category, search), one article, and each user's collected articles. The board's content is
 * the editors': register publishes it into the store (Store.boardCategories, Store.articles);
 * collections are kept per user (Store.collections). The app asks for a range of rows with
 * offset and limit, limit being the end of the range (SportsBarChildFragment asks for 0-20,
 * 20-40, ...).
 */
final class SportsBarRoutes {
    private final Store store;

    private SportsBarRoutes(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        SportsBarRoutes api = new SportsBarRoutes(store);
        if (store.articles.isEmpty()) {
            publishBoard(store);
        }
        r.get("board/articles/categories", api::categories);
        r.get("board/articles/collections/{user_id}", api::collected);
        r.get("board/articles", api::articles);
        r.get("board/articles/{article_id}", api::article);
        r.post("board/articles/{article_id}/collections", api::collect);
        r.delete("board/articles/{article_id}/collections", api::uncollect);
    }

    /** The editors' board: three categories of articles, most of them recommended. */
    private static void publishBoard(Store store) {
        String[][] board = {
                {"跑步", "跑前热身的五个动作", "新手跑步怎样配速", "雨天跑步要注意什么", "跑步膝盖疼怎么办",
                        "第一次跑半马", "跑鞋怎么选", "晨跑还是夜跑", "跑后拉伸", "间歇跑入门"},
                {"健走", "每天一万步够不够", "快走和慢跑哪个好", "通勤路上多走路", "健走的正确姿势",
                        "饭后散步的时间", "爬楼梯算运动吗", "周末徒步路线", "计步更准的小技巧", "走路减脂"},
                {"饮食", "运动前吃什么", "运动后补水", "控糖从早餐开始", "蛋白质吃多少",
                        "办公室健康零食", "外卖怎么点更健康", "喝咖啡与运动", "晚餐吃多少合适", "水果怎么吃"}};
        long categoryId = 1001;
        long time = System.currentTimeMillis();
        int id = 3001;
        List<ObjectNode> list = new ArrayList<>();
        for (String[] category : board) {
            store.boardCategories.put(categoryId, category[0]);
            for (int i = 1; i < category.length; i++) {
                ObjectNode a = Store.MAPPER.createObjectNode();
                String articleId = String.valueOf(id);
                a.put("id", articleId);
                a.put("title", category[i]);
                a.put("summary", category[i]);
                a.put("category", categoryId);
                a.put("category_name", category[0]);
                a.put("is_recommend", i % 5 != 0);
                a.put("content_type", i % 4 == 0 ? "video" : "article");
                a.put("url", "https://club-h5.example/board/articles/" + articleId);
                a.put("content_url", "https://club-h5.example/board/articles/" + articleId + "/content");
                a.put("share_url", "https://club-h5.example/board/articles/" + articleId + "?share=1");
                a.putObject("cover").put("url", "");
                ObjectNode author = a.putObject("author");
                author.put("id", "editor");
                author.put("name", "企业步步编辑部");
                a.put("read_num", (long) (id % 7) * 1500);
                a.put("collection_num", 0);
                a.put("support_num", 0);
                a.put("oppose_num", 0);
                a.putArray("tags").add(category[0]);
                a.putArray("extend_tags");
                a.put("create_time", Store.rfc3339(time - (id - 3000) * 3600 * 1000L));
                a.put("update_time", a.get("create_time").asText());
                list.add(0, a);
                id++;
            }
            categoryId++;
        }
        store.articles.addAll(list);
    }

    private Object categories(Req req) {
        store.me(req);
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode list = node.putArray("categories");
        for (java.util.Map.Entry<Long, String> c : store.boardCategories.entrySet()) {
            ObjectNode category = list.addObject();
            category.put("id", c.getKey());
            category.put("name", c.getValue());
        }
        return node;
    }

    /** ?offset&limit and one of is_recommend=1, category=<id>, keyword=<text in the title>. */
    private Object articles(Req req) {
        Person p = store.me(req);
        String keyword = req.str("keyword");
        String category = req.str("category");
        boolean recommended = req.intValue("is_recommend", 0) == 1;
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode a : store.articles) {
            if (keyword != null && !keyword.isEmpty()) {
                if (a.path("title").asText().contains(keyword)) {
                    found.add(a);
                }
            } else if (category != null && !category.isEmpty()) {
                if (a.path("category").asText().equals(category)) {
                    found.add(a);
                }
            } else if (!recommended || a.path("is_recommend").asBoolean()) {
                found.add(a);
            }
        }
        return rep(p, range(req, found));
    }

    private Object article(Req req) {
        return view(store.me(req), find(req.str("article_id")));
    }

    /** The user's collected articles, latest first, ?offset&limit. */
    private Object collected(Req req) {
        Person me = store.me(req);
        Person p = store.person(req.str("user_id"));
        List<ObjectNode> found = new ArrayList<>();
        for (String id : collections(p)) {
            found.add(find(id));
        }
        return rep(me, range(req, found));
    }

    private Object collect(Req req) {
        Person p = store.me(req);
        ObjectNode a = find(req.str("article_id"));
        List<String> mine = collections(p);
        if (!mine.contains(a.get("id").asText())) {
            mine.add(0, a.get("id").asText());
            a.put("collection_num", a.path("collection_num").asLong() + 1);
        }
        return Store.MAPPER.createObjectNode();
    }

    private Object uncollect(Req req) {
        Person p = store.me(req);
        ObjectNode a = find(req.str("article_id"));
        if (collections(p).remove(a.get("id").asText())) {
            a.put("collection_num", Math.max(0, a.path("collection_num").asLong() - 1));
        }
        return Store.MAPPER.createObjectNode();
    }

    private List<String> collections(Person p) {
        List<String> mine = store.collections.get(p.id());
        if (mine == null) {
            mine = new ArrayList<>();
            store.collections.put(p.id(), mine);
        }
        return mine;
    }

    private ObjectNode find(String id) {
        for (ObjectNode a : store.articles) {
            if (a.path("id").asText().equals(id)) {
                return a;
            }
        }
        throw ApiError.notFound("文章不存在");
    }

    /** Rows offset (inclusive) to limit (exclusive) of the list. */
    private static List<ObjectNode> range(Req req, List<ObjectNode> list) {
        int from = Math.max(0, req.intValue("offset", 0));
        int to = Math.min(list.size(), req.intValue("limit", 20));
        return from < to ? list.subList(from, to) : new ArrayList<ObjectNode>();
    }

    private ObjectNode rep(Person p, List<ObjectNode> list) {
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode articles = node.putArray("articles");
        for (ObjectNode a : list) {
            articles.add(view(p, a));
        }
        return node;
    }

    /** The article as this user sees it: is_collection says whether the user collected it. */
    private ObjectNode view(Person p, ObjectNode a) {
        ObjectNode copy = a.deepCopy();
        copy.put("is_collection", collections(p).contains(a.path("id").asText()));
        return copy;
    }
}
