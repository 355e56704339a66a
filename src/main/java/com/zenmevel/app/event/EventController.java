/*
 * Routes Messages by their what code to listeners registered for that code, holding each listener
 * only through a WeakReference so a registered screen can still be collected. onMessage sends
 * codes 1001–1999 to UI listeners and 3001–3999 to cache listeners, and drops other codes. UI
 * registration, removal and list copying lock the listeners map. Dispatch iterates a copy outside
 * the lock, so a listener may register or unregister during its own callback. Collected listeners
 * are skipped at dispatch and purged lazily when a listener is next added.
 */
package com.zenmevel.app.event;

import android.os.Message;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息控制中心,应用内根据逻辑类型区分层次,不同层次发送不同的消息类型,本层只接收自己能处理的事件。
 *
 */

public class EventController implements EventListener {

  /**
   * Created lazily inside the synchronized getInstance.
   */
  private static EventController instance = null;
  // 注册的各个界面的事件监听器
  private ConcurrentHashMap listeners = null;
  // 注册的各个缓存控制类的事件监听器
  private ConcurrentHashMap cacheListeners = null;

  /**
   * Each WeakReference is enqueued here once its listener is collected; addListener polls
   * listenerQueue to drop such entries.
   */
  protected ReferenceQueue listenerQueue;
  protected ReferenceQueue cacheListenerQueue;

  private EventController() {
    listeners = new ConcurrentHashMap();
    cacheListeners = new ConcurrentHashMap();

    listenerQueue = new ReferenceQueue();
    cacheListenerQueue = new ReferenceQueue();
  }

  public static synchronized EventController getInstance() {
    if (instance == null) {
      instance = new EventController();
    }
    return instance;
  }

  /**
   * 添加 UI事件监听
   */
  public void addListener(int eventId, UIEventListener listener) {
    if (listener == null) {
      return;
    }
    // Locks the map itself so that the check-create-put sequence and the list mutation are atomic.
    // Dispatch copies the list under this lock.
    synchronized (listeners) {
      List list = (List) listeners.get(eventId);

      // 清除由于没有引用而进入queue的listener
      if (list != null) {
        // Removal matches the Reference object itself, so only entries whose listener was
        // collected are affected.
        Reference deadBug = null;
        while ((deadBug = listenerQueue.poll()) != null) {
          list.remove(deadBug);
        }
      }

      if (list == null) {
        list = new ArrayList();
        listeners.put(eventId, list);
      }

      // Duplicates are compared by identity, so registering the same object twice for one code
      // keeps a single entry.
      if (hasAdd(list, listener)) {
        return;
      }
      list.add(new WeakReference(listener, listenerQueue));
    }
  }

  /**
   * 移除事件监听
   */
  public void removeListener(int eventId, UIEventListener listener) {
    if (listener == null) {
      return;
    }
    synchronized (listeners) {
      List list = (List) listeners.get(eventId);
      if (list != null) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
          WeakReference iterObj = (WeakReference) iterator.next();
          if (iterObj.get() == listener) {
            // Only the first match is removed; an emptied list is taken out of the map, so a later
            // addListener creates a fresh one.
            list.remove(iterObj);
            list = list.isEmpty() ? null : list;
            if (list == null) {
              listeners.remove(eventId);
            }
            break;
          }
        }
      }
    }
  }

  // The names the screens and dialogs call addListener/removeListener by.
  public void addUIEventListener(int eventId, UIEventListener listener) { addListener(eventId, listener); }
  public void removeUIEventListener(int eventId, UIEventListener listener) { removeListener(eventId, listener); }
  public void registerListener(int eventId, UIEventListener listener) { addListener(eventId, listener); }
  public void unregisterListener(int eventId, UIEventListener listener) { removeListener(eventId, listener); }

  /**
   * A cleared reference yields null, which never equals the non-null listener passed in.
   */
  private boolean hasAdd(List list, UIEventListener listener) {
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      UIEventListener iterObj = (UIEventListener) ((WeakReference) iterator.next()).get();
      if (iterObj == listener) {
        return true;
      }
    }
    return false;
  }

  private void dispatchUiEvent(Message event) {
    List list = (List) listeners.get(event.what);
    if (list != null) {
      List copy;
      synchronized (listeners) {
        copy = new ArrayList(list);
      }
      if (copy != null) {
        for (Iterator it = ((List<Reference>) copy).iterator(); it.hasNext(); ) {
          UIEventListener listener = (UIEventListener) (((Reference) it.next()).get());
          if (listener != null) {
            listener.onUiEvent(event);
          }
        }
      }
    }
  }

  private void dispatchCacheEvent(Message msg) {
    List list = (List) cacheListeners.get(msg.what);
    if (list != null) {
      List copy = new ArrayList(list);
      if (copy != null) {
        for (Iterator it = ((List<Reference>) copy).iterator(); it.hasNext(); ) {
          CacheEventListener listener =
              (CacheEventListener) ((Reference) it.next()).get();
          if (listener != null) {
            listener.onCacheEvent(msg);
          }
        }
      }
    }
  }

  @Override public void onMessage(Message event) {
    // Both bounds are exclusive: 1000 and 2000 reach no one. Example: 1201 goes to UI listeners,
    // 3500 to cache listeners, and 2500 is dropped.
    if (event.what > 1000 && event.what < 2000) {//UI相关事件
      dispatchUiEvent(event);
    } else if (event.what > 3000 && event.what < 4000) {//缓存相关事件
      dispatchCacheEvent(event);
    }
  }
}
