// Stands in for the native library libluascript.so behind ScriptObject's native methods: runs the
// form scripts on LuaJ and calls back into the Java objects bound with ScriptBinder.
package luascript;

import android.util.Log;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Type codes of the registered signatures: V none, S String, I int, B boolean, P a Lua function
 * passed as an int callback handle, T a table (HashMap on the Java side). Event and callback
 * arguments come as a type string and "<<v1>><<v2>>...".
 */
public final class LuaScript {

	/** One function or property that ScriptBinder registered for a class id. */
	static final class Member {
		String getter, setter, params, ret;
		boolean property;
	}

	static final class State {
		final Globals globals = JsePlatform.standardGlobals();
		final ArrayList<LuaValue> stack = new ArrayList<>();
		final Map<Integer, LuaValue> callbacks = new HashMap<>();
		int nextCallback = 1;

		int ref(LuaValue fn) {
			int id = nextCallback++;
			callbacks.put(id, fn);
			return id;
		}
	}

	private static final Map<Integer, Map<String, Member>> classes = new HashMap<>();
	private static final Map<Integer, String> classNames = new HashMap<>();
	private static final Map<Long, State> states = new HashMap<>();
	private static long nextHandle = 1;

	private LuaScript() {
	}

	private static synchronized State state(long L) {
		State s = states.get(L);
		if (s == null) throw new IllegalStateException("no script state " + L);
		return s;
	}

	// ---- the class registry (process-wide) ----

	public static synchronized void LinitializeExt() {
		classes.clear();
		classNames.clear();
	}

	public static synchronized void LterminateExt() {
		classes.clear();
		classNames.clear();
	}

	public static synchronized void LbeginRegMetaExtObject(int index, String funcName, int checktable) {
		if (!classes.containsKey(index)) classes.put(index, new HashMap<String, Member>(checktable));
		classNames.put(index, funcName);
	}

	public static synchronized void LaddRegMetaExtObject(int index, String funcName, Class cl, String indexFunctionName,
			String newindexFunctionName, String callFunctionName, String tostringFunctionName, boolean isGlobal) {
		Member m = new Member();
		m.getter = indexFunctionName;
		m.setter = newindexFunctionName;
		m.params = callFunctionName;
		m.ret = tostringFunctionName;
		m.property = isGlobal;
		if (!classes.containsKey(index)) classes.put(index, new HashMap<String, Member>());
		classes.get(index).put(funcName, m);
	}

	/** Members are looked up when called, so a registration has nothing left to finish. */
	public static void LendRegMetaExtObject(int index) {
		if (!classes.containsKey(index)) Log.w("luascript", "end of unknown registration " + index);
	}

	// ---- states ----

	public static synchronized long LnewState(Object formManager, Object dataManager) {
		long L = nextHandle++;
		states.put(L, new State());
		return L;
	}

	public static synchronized void Lclose(long L) {
		states.remove(L);
	}

	/** Runs the chunk; 0 when it ran, else 1 with the error message pushed on the stack. */
	public static int LloadScript(long L, String script) {
		State s = state(L);
		try {
			s.globals.load(script == null ? "" : script, "script").call();
			return 0;
		} catch (LuaError e) {
			s.stack.add(LuaValue.valueOf(String.valueOf(e.getMessage())));
			return 1;
		}
	}

	/** 1 when the global function ran, 0 when there is none, -1 when it raised an error. */
	public static int LcallFunction(long L, String functionName, String value1, String value2) {
		State s = state(L);
		return invoke(s.globals.get(functionName), functionName, value1, value2);
	}

	public static int LcallCallback(long L, int id, String value1, String value2) {
		State s = state(L);
		LuaValue fn = s.callbacks.get(id);
		return invoke(fn == null ? LuaValue.NIL : fn, "callback " + id, value1, value2);
	}

	public static int LcallbackUnref(long L, int id) {
		return state(L).callbacks.remove(id) != null ? 1 : 0;
	}

	private static int invoke(LuaValue fn, String name, String types, String args) {
		if (!fn.isfunction()) return 0;
		try {
			fn.invoke(decodeArgs(types, args));
			return 1;
		} catch (LuaError e) {
			Log.e("luascript", name + ": " + e.getMessage());
			return -1;
		}
	}

	/** "SI" with "<<abc>><<12>>" gives ("abc", 12). */
	static Varargs decodeArgs(String types, String args) {
		if (types == null || types.isEmpty()) return LuaValue.NONE;
		LuaValue[] v = new LuaValue[types.length()];
		int pos = args == null ? -1 : args.indexOf("<<");
		for (int i = 0; i < v.length; i++) {
			if (pos < 0) {
				v[i] = LuaValue.NIL;
				continue;
			}
			int end = args.indexOf(">><<", pos + 2);
			if (end < 0) end = args.lastIndexOf(">>");
			if (end < pos + 2) end = args.length();
			String text = args.substring(pos + 2, end);
			pos = args.indexOf("<<", end);
			switch (types.charAt(i)) {
			case 'I':
			case 'P':
				LuaValue n = LuaValue.valueOf(text.trim()).tonumber();
				v[i] = n.isnil() ? LuaValue.valueOf(text) : n;
				break;
			case 'B':
				v[i] = LuaValue.valueOf(text.equals("1") || text.equalsIgnoreCase("true"));
				break;
			default:
				v[i] = LuaValue.valueOf(text);
			}
		}
		return LuaValue.varargsOf(v);
	}

	// ---- the value stack of the C API ----

	private static LuaValue at(State s, int index) {
		int i = index > 0 ? index - 1 : s.stack.size() + index;
		return i >= 0 && i < s.stack.size() ? s.stack.get(i) : LuaValue.NONE;
	}

	private static LuaValue pop(State s) {
		return s.stack.remove(s.stack.size() - 1);
	}

	public static void LgetGlobal(long L, String name) {
		State s = state(L);
		s.stack.add(s.globals.get(name));
	}

	public static void LsetGlobal(long L, String name) {
		State s = state(L);
		s.globals.set(name, pop(s));
	}

	public static void LpushString(long L, String data) {
		state(L).stack.add(data == null ? LuaValue.NIL : LuaValue.valueOf(data));
	}

	public static void LpushInteger(long L, int data) {
		state(L).stack.add(LuaValue.valueOf(data));
	}

	public static void Lpop(long L, int count) {
		State s = state(L);
		for (int i = 0; i < count && !s.stack.isEmpty(); i++) pop(s);
	}

	/** Calls the function below the nargs top values and leaves nresults results (-1: all). */
	public static void Lcall(long L, int nargs, int nresults) {
		State s = state(L);
		LuaValue[] a = new LuaValue[nargs];
		for (int i = nargs - 1; i >= 0; i--) a[i] = pop(s);
		Varargs r = pop(s).invoke(LuaValue.varargsOf(a));
		int n = nresults < 0 ? r.narg() : nresults;
		for (int i = 1; i <= n; i++) s.stack.add(r.arg(i));
	}

	public static String LtoString(long L, int index) {
		LuaValue v = at(state(L), index);
		return v.isstring() ? v.tojstring() : null;
	}

	public static int LtoInteger(long L, int index) {
		return at(state(L), index).tonumber().toint();
	}

	public static String LcheckString(long L, int index) {
		return at(state(L), index).checkjstring();
	}

	// ---- bound Java objects ----

	/** Binds obj under a dotted name ("TR1.OutBlock"); the parent tables are made as needed. */
	public static void LaddExtObject(long L, int index, String funcName, Object obj) {
		if (obj == null) return;
		State s = state(L);
		LuaTable parent = s.globals;
		String[] path = funcName.split("\\.");
		for (int i = 0; i < path.length - 1; i++) {
			LuaValue t = parent.rawget(path[i]);
			if (!t.istable()) {
				t = new LuaTable();
				parent.rawset(path[i], t);
			}
			parent = (LuaTable) t;
		}
		LuaValue old = parent.rawget(path[path.length - 1]);
		LuaTable t = old.istable() ? (LuaTable) old : new LuaTable();
		t.setmetatable(metatable(s, index, obj, t));
		parent.rawset(path[path.length - 1], t);
	}

	public static void LdeleteExtObject(long L, String funcName) {
		State s = state(L);
		LuaValue parent = s.globals;
		String[] path = funcName.split("\\.");
		for (int i = 0; i < path.length - 1 && parent.istable(); i++) parent = parent.rawget(path[i]);
		if (parent.istable()) parent.rawset(path[path.length - 1], LuaValue.NIL);
	}

	private static synchronized Member member(int index, String name) {
		Map<String, Member> m = classes.get(index);
		return m == null ? null : m.get(name);
	}

	private static LuaTable metatable(final State s, final int index, final Object obj, final LuaTable self) {
		LuaTable mt = new LuaTable();
		mt.rawset("__index", new TwoArgFunction() {
			@Override
			public LuaValue call(LuaValue t, LuaValue key) {
				final Member m = member(index, key.tojstring());
				if (m == null) return publicMethod(s, obj, key.tojstring(), self);
				if (m.property) return m.getter == null ? NIL : toLua(callJava(s, obj, m.getter, "", LuaValue.NONE), m.ret);
				final String method = key.tojstring();
				return new VarArgFunction() {
					@Override
					public Varargs invoke(Varargs args) {
						// obj:f(...) passes the object first; obj.f(...) does not.
						if (args.narg() > 0 && args.arg1().raweq(self)) args = args.subargs(2);
						Object r = callJava(s, obj, method, "V".equals(m.params) ? "" : m.params, args);
						return m.ret.length() > 1 && r != null && r.getClass().isArray() ? toLuaList(r) : toLua(r, m.ret);
					}
				};
			}
		});
		mt.rawset("__newindex", new ThreeArgFunction() {
			@Override
			public LuaValue call(LuaValue t, LuaValue key, LuaValue value) {
				Member m = member(index, key.tojstring());
				if (m != null && m.property && m.setter != null) callJava(s, obj, m.setter, m.params, value);
				else t.rawset(key, value);
				return NONE;
			}
		});
		mt.rawset("__tostring", new OneArgFunction() {
			@Override
			public LuaValue call(LuaValue t) {
				return valueOf(String.valueOf(classNames.get(index)));
			}
		});
		return mt;
	}

	/**
	 * A name that no binder registered: the object's public method of that name, called with as many
	 * arguments as the script passes, each converted by its Java parameter type (a Lua function where
	 * an int is taken is a callback handle, a table a map); nil when the object has no such method.
	 */
	private static LuaValue publicMethod(final State s, final Object obj, final String method, final LuaTable self) {
		for (Method m : obj.getClass().getMethods()) {
			if (!m.getName().equals(method)) continue;
			return new VarArgFunction() {
				@Override
				public Varargs invoke(Varargs args) {
					if (args.narg() > 0 && args.arg1().raweq(self)) args = args.subargs(2);
					StringBuilder params = new StringBuilder();
					for (int i = 1; i <= args.narg(); i++) {
						LuaValue v = args.arg(i);
						params.append(v.isfunction() ? 'P' : v.istable() ? 'T' : v.isboolean() ? 'B' : v.type() == LuaValue.TNUMBER ? 'I' : 'S');
					}
					Object r = callJava(s, obj, method, params.toString(), args);
					return r != null && r.getClass().isArray() ? toLuaList(r) : toLua(r, "");
				}
			};
		}
		return LuaValue.NIL;
	}

	private static Varargs toLuaList(Object array) {
		LuaValue[] v = new LuaValue[Array.getLength(array)];
		for (int i = 0; i < v.length; i++) v[i] = toLua(Array.get(array, i), "");
		return LuaValue.varargsOf(v);
	}

	/**
	 * Finds the method by name and parameter count in the class and its superclasses, preferring
	 * one whose parameter types fit the type codes.
	 */
	private static Method find(Class<?> c, String name, String params) {
		Method first = null;
		for (; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (!m.getName().equals(name) || m.getParameterTypes().length != params.length()) continue;
				m.setAccessible(true);
				if (first == null) first = m;
				if (fits(m.getParameterTypes(), params)) return m;
			}
		}
		return first;
	}

	private static boolean fits(Class<?>[] types, String params) {
		for (int i = 0; i < types.length; i++) {
			Class<?> t = types[i];
			char code = params.charAt(i);
			boolean number = t == int.class || t == Integer.class || t == long.class || t == double.class || t == float.class;
			if ((code == 'I' || code == 'P') && !number) return false;
			if (code == 'S' && t != String.class && t != Object.class) return false;
			if (code == 'B' && t != boolean.class && t != Boolean.class) return false;
			if (code == 'T' && t.isPrimitive()) return false;
		}
		return true;
	}

	private static Object callJava(State s, Object obj, String name, String params, Varargs args) {
		Method m = find(obj.getClass(), name, params);
		if (m == null) throw new LuaError("no method " + name + "(" + params + ") in " + obj.getClass().getSimpleName());
		Class<?>[] types = m.getParameterTypes();
		Object[] a = new Object[types.length];
		for (int i = 0; i < a.length; i++) a[i] = toJava(s, args.arg(i + 1), params.charAt(i), types[i]);
		try {
			return m.invoke(obj, a);
		} catch (InvocationTargetException e) {
			throw new LuaError(e.getCause());
		} catch (IllegalAccessException e) {
			throw new LuaError(e);
		}
	}

	private static Object toJava(State s, LuaValue v, char code, Class<?> type) {
		if (code == 'P') return v.isfunction() ? s.ref(v) : v.tonumber().toint();
		if (type == int.class || type == Integer.class) return v.isboolean() ? (v.toboolean() ? 1 : 0) : v.tonumber().toint();
		if (type == long.class || type == Long.class) return v.tonumber().tolong();
		if (type == double.class || type == Double.class) return v.tonumber().todouble();
		if (type == float.class || type == Float.class) return (float) v.tonumber().todouble();
		if (type == boolean.class || type == Boolean.class) {
			return v.isboolean() ? v.toboolean() : v.isnumber() ? v.toint() != 0 : "true".equalsIgnoreCase(v.tojstring());
		}
		if (v.isnil()) return null;
		if (v.istable()) return toMap((LuaTable) v);
		if (code == 'I' && type != String.class) return v.tonumber().toint();
		return v.tojstring();
	}

	/** A Lua table as a HashMap of strings (nested tables as HashMaps). */
	private static HashMap<String, Object> toMap(LuaTable t) {
		HashMap<String, Object> map = new HashMap<>();
		for (LuaValue k = t.next(LuaValue.NIL).arg1(); !k.isnil(); k = t.next(k).arg1()) {
			LuaValue v = t.get(k);
			map.put(k.tojstring(), v.istable() ? toMap((LuaTable) v) : v.tojstring());
		}
		return map;
	}

	static LuaValue toLua(Object o, String code) {
		if (o == null) return LuaValue.NIL;
		if (o instanceof LuaValue) return (LuaValue) o;
		if ("B".equals(code) && o instanceof Number) return LuaValue.valueOf(((Number) o).intValue() != 0);
		if (o instanceof Boolean) return LuaValue.valueOf((Boolean) o);
		if (o instanceof Integer || o instanceof Short || o instanceof Byte) return LuaValue.valueOf(((Number) o).intValue());
		if (o instanceof Number) return LuaValue.valueOf(((Number) o).doubleValue());
		if (o instanceof Map) {
			LuaTable t = new LuaTable();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) t.set(String.valueOf(e.getKey()), toLua(e.getValue(), ""));
			return t;
		}
		if (o instanceof List) {
			LuaTable t = new LuaTable();
			int i = 1;
			for (Object e : (List<?>) o) t.set(i++, toLua(e, ""));
			return t;
		}
		if (o.getClass().isArray()) return new LuaTable(toLuaList(o));
		return LuaValue.valueOf(o.toString());
	}
}
