/*
 * Wraps registration with a ScriptObject. The constructor calls begin with an id, name and class,
 * and each add call after that registers a function or property under the id and class stored by
 * begin.
 */
package com.cyvera.corelib.util;

import com.lanvatix.engine.form.ScriptObject;

/**
 * 스크립트 생성 함수와 프로퍼티 생성을 좀더 편하게 만들기 위해서 사용된다.
 */
public class ScriptBinder {
	public ScriptObject _script = ScriptObject.getObject();
	public int _id = -1;
	public String _name = "";
	public Class _class = null;
		
	public ScriptBinder(int id, String name, Class cls)
	{
		begin(id, name,  cls);
	}
	
	public void addFunction(String name, String pname, String ret)
	{
		// Functions pass null for both accessor names and false for the last flag, while
		// properties pass true.
		_script.addRegMetaExtObject(_id, name, _class, null, null, pname, ret, false);
	}
	
	public void addProperty(String name, String fname1, String fname2, String type)
	{
		_script.addRegMetaExtObject(_id, name, _class, fname1, fname2, type, type, true);
	}

	public void addProperty(String name, String fname1, String fname2)
	{
		// With no type given, "S" is used as both the return type and the parameter type.
		addProperty(name, fname1, fname2, "S");
	}

	public void addProperty(String name, String fname1, String fname2, String rtype, String ptype)
	{
		_script.addRegMetaExtObject(_id, name, _class, fname1, fname2, rtype, ptype, true);
	}

	public void begin(int id, String name, Class cls)
	{
		_name = name;
		_id = id;
		_class = cls;
		_script.beginRegMetaExtObject(id, name, 200);
	}
}
