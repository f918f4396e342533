/*
 * Loads images and animations by name and caches them in reference-counted Item wrappers. Each
 * load tries World.findResource first and falls back to an entry in the packed file
 * imageresource.img. getImage and getAnimate share cache, keyed by the bare name.
 * getAnimateFromTmpCache uses tmpCache, which clearTmpCache empties all at once. release lowers an
 * entry's count and frees its content once the count reaches zero, so every get should be matched
 * by a release. updateImage records an id-to-name mapping and pushes the name to the units waiting
 * on that id.
 */
package com.galvoria.loong.image;

import com.galvoria.loong.World;
import com.galvoria.loong.common.data.AbstractUnit;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 图片加载器，管理图片及动画的加载与缓存
 */

public class ImageLoadManager {
    //记录相关临时图片信息，如果画的时候，临时缓存中有内容，直接读取，否则再从cache内取
    public static Hashtable tmpCache = new Hashtable();

    /**
     * Values are Item wrappers. release removes an entry once its count drops to zero or below.
     */
    public static Hashtable cache = new Hashtable();

    /**
     * Maps an Integer id to a name. updateImage fills it.
     */
    public static Hashtable aniCache = new Hashtable();

    /**
     * Maps an Integer id to a Vector of AbstractUnit. updateImage reads and clears it while
     * holding this table as its lock.
     */
    private static Hashtable request = new Hashtable();

    public ImageLoadManager() {
    }

    /**
     * Returns the cached ImageSet, or loads "/" + name and caches it. A w of -1 picks the
     * constructor without a size; otherwise w and h are passed on. A missing resource returns null
     * and caches nothing, so the next call tries again.
     */
    public static ImageSet getImage(String name, int w, int h) {
        ImageSet img;

        Item item = (Item) cache.get(name);
        if (item == null) {
            byte[] data;

            {
                data = World.findResource("/" + name, false);
            }

            if (data == null) {
                img = null;
            } else {
                if (w == -1) {
                    img = new ImageSet(data, name);
                } else {
                    img = new ImageSet(data, w, h, name);
                }
                item = new Item();

                item.item = img;
                img.name = name;
                // Every load or cache hit calls acquire, so each image handed out should be paired
                // with a release(name).
                item.acquire();

                cache.put(name, item);
            }
        } else {

            item.acquire();
            img = (ImageSet) item.item;
        }

        return img;

    }

    /**
     * Passes -1 for w and h, which selects loading at natural size.
     */
    public static ImageSet getImage(String name) {
        return getImage(name, -1, -1);
    }

    /**
     * Entries are dropped without calling release on their contents.
     */
    public static void clearTmpCache() {
        tmpCache.clear();
    }

    /**
     * 取tmpCache中的动画资源
     *
     * @param name
     * @return
     */
    public static PipAnimateSet getAnimateFromTmpCache(String name) {
        return getAnimateFromTmpCache(name, false);
    }

    /**
     * 取tmpCache中的动画资源。可以决定是否从sdcard取数据。
     *
     * @param name
     * @param ignoreSDCard true 为不从sdcard取数据
     * @return
     */
    public static PipAnimateSet getAnimateFromTmpCache(String name, boolean ignoreSDCard) {
        // Lookup and store both use the key "tmpcache_" + name. A leading "/" is added only for
        // the file lookup. For example, "a.ani" is searched as "/a.ani", while the packed-file
        // entry and img.name keep "a.ani".
        PipAnimateSet img;

        Item item = (Item) tmpCache.get("tmpcache_" + name);
        if (item == null) {
            byte[] data;

            String resname = name;
            if (!resname.startsWith("/")) {
                resname = "/" + resname;
            }

            // ignoreSDCard is passed on as the third argument of findResource.
            data = World.findResource(resname, false, ignoreSDCard);

            if (data == null) {
                // 如果资源文件没找到，从拼合文件里面去取
                try {
                    // Falls back to the entry called name inside imageresource.img. An IOException
                    // yields null and nothing is cached.
                    img = new PipAnimateSet("imageresource.img", name);
                    img.toFullBuffer();

                    Item item1 = new Item();
                    item1.item = img;
                    img.name = name;
                    item1.acquire();

                    tmpCache.put("tmpcache_" + name, item1);
                } catch (IOException e) {
                    img = null;
                }


            } else {
                img = new PipAnimateSet(data);
                img.toFullBuffer();
                item = new Item();

                item.item = img;
                img.name = name;
                item.acquire();

                tmpCache.put("tmpcache_" + name, item);
            }
        } else {

            item.acquire();
            img = (PipAnimateSet) item.item;
        }

        return img;

    }

    /**
     * Follows the same flow as getAnimateFromTmpCache, but stores under the bare name in the
     * shared cache and always passes true as findResource's third argument.
     */
    public static PipAnimateSet getAnimate(String name) {
        PipAnimateSet img;

        Item item = (Item) cache.get(name);
        if (item == null) {
            byte[] data;

            {
                String resname = name;
                if (!resname.startsWith("/")) {
                    resname = "/" + resname;
                }

                data = World.findResource(resname, false, true);
            }

            if (data == null) {
                // 如果资源文件没找到，从拼合文件里面去取
                try {
                    img = new PipAnimateSet("imageresource.img", name);
                    img.toFullBuffer();

                    Item item1 = new Item();
                    item1.item = img;
                    img.name = name;
                    item1.acquire();

                    cache.put(name, item1);
                } catch (IOException e) {
                    img = null;
                }


            } else {
                img = new PipAnimateSet(data);
                img.toFullBuffer();
                item = new Item();

                item.item = img;
                img.name = name;
                item.acquire();

                cache.put(name, item);
            }
        } else {

            item.acquire();
            img = (PipAnimateSet) item.item;
        }

        return img;

    }

    /**
     * Null or unknown names are ignored. When Item.release returns zero or less, the entry is
     * removed and its PipAnimateSet or PipImage is released.
     */
    public static void release(String name) {
        if (name != null) {
            Object o = cache.get(name);

            if (o != null) {
                Item item = (Item) o;
                if (item != null) {

                    int ref = item.release();
                    if (ref <= 0) {

                        cache.remove(name);

                        if (item.item instanceof PipAnimateSet) {
                            PipAnimateSet ani = (PipAnimateSet) item.item;
                            ani.release();
                        } else if (item.item instanceof PipImage) {
                            PipImage pip = (PipImage) item.item;
                            pip.release();
                        }
                    }
                }
            }
        }
    }

    /**
     * Null or absent names are ignored. At a count of zero or below, an animation held by the
     * entry is released and a message is printed.
     */
    public static void releaseAni(String name) {
        if (name != null) {
            Object o = aniCache.get(name);

            if (o != null) {
                Item item = (Item) o;
                if (item != null) {

                    int ref = item.release();
                    if (ref <= 0) {

                        cache.remove(name);

                        if (item.item instanceof PipAnimateSet) {
                            PipAnimateSet ani = (PipAnimateSet) item.item;
                            ani.release();
                        }
                        System.out.println("ImageLoadManager ani " + name + " removed");
                    }
                }
            }
        }
    }

    /**
     * Holding the request lock, calls updateImage(name) on each unit queued for this id, then
     * drops the queue. A later call for the same id therefore finds no one waiting.
     */
    public static void updateImage(int id, String name) {
        synchronized (request) {
            aniCache.put(new Integer(id), name);

            //更新所有队列
            Vector vec = (Vector) request.get(new Integer(id));
            if (vec != null) {
                for (int i = 0; i < vec.size(); i++) {
                    AbstractUnit au = (AbstractUnit) vec.elementAt(i);
                    au.updateImage(name);
                }
            }
            request.remove(new Integer(id));
        }
    }

}
