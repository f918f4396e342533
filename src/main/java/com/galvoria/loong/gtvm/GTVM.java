package com.galvoria.loong.gtvm;

import android.content.Context;

import com.talritia.loong.service.NotifyService;
import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.item.GameItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * 界面脚本虚拟机，以及RMS存储
 * 
 * 脚本文件(.etd)格式，大端序：
 * int 常量数，每个常量为 byte 类型(0 整数: int，1 字符串: UTF)；
 * int 脚本变量数；
 * int 函数数，每个函数为 UTF 函数名、int 参数个数、int 局部变量个数(含参数)、int 代码长度、代码。
 * 
 */
public class GTVM {

	/** 装备背包 */
	private static final int BAG_EQUIP = -29;

	private static final int OP_NOP = 0x00;
	/** int32: 压入整数 */
	private static final int OP_PUSH = 0x01;
	/** u16: 压入常量 */
	private static final int OP_CONST = 0x02;
	/** 压入null */
	private static final int OP_NULL = 0x03;
	/** u8: 压入局部变量 */
	private static final int OP_LOAD = 0x04;
	/** u8: 弹出到局部变量 */
	private static final int OP_STORE = 0x05;
	/** u16: 压入脚本变量 */
	private static final int OP_GETVAR = 0x06;
	/** u16: 弹出到脚本变量 */
	private static final int OP_SETVAR = 0x07;
	/** u16(常量中的名称): 压入GlobalVar */
	private static final int OP_GETGLOBAL = 0x08;
	/** u16(常量中的名称): 弹出到GlobalVar，null时删除 */
	private static final int OP_SETGLOBAL = 0x09;
	private static final int OP_POP = 0x0A;
	private static final int OP_DUP = 0x0B;
	/** 相加，有一个是字符串时连接字符串 */
	private static final int OP_ADD = 0x10;
	private static final int OP_SUB = 0x11;
	private static final int OP_MUL = 0x12;
	private static final int OP_DIV = 0x13;
	private static final int OP_MOD = 0x14;
	private static final int OP_NEG = 0x15;
	private static final int OP_NOT = 0x16;
	private static final int OP_EQ = 0x18;
	private static final int OP_NE = 0x19;
	private static final int OP_LT = 0x1A;
	private static final int OP_LE = 0x1B;
	private static final int OP_GT = 0x1C;
	private static final int OP_GE = 0x1D;
	/** int32: 跳转到函数代码中的位置 */
	private static final int OP_JMP = 0x20;
	/** int32: 弹出，为假时跳转 */
	private static final int OP_JZ = 0x21;
	/** int32: 弹出，为真时跳转 */
	private static final int OP_JNZ = 0x22;
	/** u16: 调用脚本函数，弹出参数，压入返回值 */
	private static final int OP_CALL = 0x28;
	/** 弹出返回值并返回 */
	private static final int OP_RET = 0x29;
	/** u16 调用号, u8 参数个数: 系统调用，弹出参数，压入返回值 */
	private static final int OP_SYSCALL = 0x2A;

	/** (): 当前虚拟机 */
	private static final int SYS_VM = 0;
	/** (): 脚本所属的界面 */
	private static final int SYS_CONTAINER = 1;
	/** (类名, 方法名, 参数...): 调用静态方法 */
	private static final int SYS_INVOKE_STATIC = 2;
	/** (对象, 方法名, 参数...): 调用对象的方法 */
	private static final int SYS_INVOKE = 3;
	/** (类名, 字段名): 读静态字段 */
	private static final int SYS_GET_STATIC = 4;
	/** (对象, 字段名): 读字段 */
	private static final int SYS_GET_FIELD = 5;
	/** (类名, 字段名, 值): 写静态字段 */
	private static final int SYS_SET_STATIC = 6;
	/** (对象, 字段名, 值): 写字段 */
	private static final int SYS_SET_FIELD = 7;
	/** (类名, 参数...): 创建对象 */
	private static final int SYS_NEW = 8;
	/** (长度): 创建Object[] */
	private static final int SYS_NEW_ARRAY = 9;
	/** (数组或List, 序号): 读元素 */
	private static final int SYS_ARRAY_GET = 10;
	/** (数组, 序号, 值): 写元素 */
	private static final int SYS_ARRAY_SET = 11;
	/** (数组、List或字符串): 长度 */
	private static final int SYS_LENGTH = 12;
	/** (值): 转为整数 */
	private static final int SYS_TO_INT = 13;
	/** (值): 转为字符串 */
	private static final int SYS_TO_STRING = 14;

	private static final Object NO_MATCH = new Object();

	private Object[] consts = new Object[0];

	/** 脚本变量 */
	private Object[] vars = new Object[0];

	private int[] funcArgc;
	private int[] funcLocals;
	private byte[][] funcCode;

	private Hashtable<String, Integer> functions = new Hashtable<String, Integer>();

	private UIContainer container;

	/** 返回给Java的对象 */
	private Hashtable<Integer, Object> pointers = new Hashtable<Integer, Object>();
	private int nextPointer = 1;

	/**
	 * @param code
	 *            脚本文件内容
	 * @param container
	 *            脚本所属的界面
	 */
	public GTVM(byte[] code, UIContainer container) {
		this.container = container;

		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(code));

			consts = new Object[dis.readInt()];
			for (int i = 0; i < consts.length; i++) {
				if (dis.readByte() == 0) {
					consts[i] = Integer.valueOf(dis.readInt());
				} else {
					consts[i] = dis.readUTF();
				}
			}

			vars = new Object[dis.readInt()];

			int count = dis.readInt();
			funcArgc = new int[count];
			funcLocals = new int[count];
			funcCode = new byte[count][];
			for (int i = 0; i < count; i++) {
				String name = dis.readUTF();
				funcArgc[i] = dis.readInt();
				funcLocals[i] = dis.readInt();
				funcCode[i] = new byte[dis.readInt()];
				dis.readFully(funcCode[i]);
				functions.put(name, Integer.valueOf(i));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param func
	 *            函数名
	 * @return 函数序号，没有时返回-1
	 */
	public int findFunction(String func) {
		Integer idx = functions.get(func);
		return idx == null ? -1 : idx.intValue();
	}

	/**
	 * 调用脚本函数，函数不存在时什么也不做
	 */
	public synchronized void call(String func, int argc, Object... args) {
		execute(func, argc, args);
	}

	/**
	 * 调用脚本函数
	 * 
	 * @return 整数返回值，或者返回对象的指针(用followPointer取得对象)
	 */
	public synchronized int callWithRet(String func, int argc, Object... args) {
		return toPointer(execute(func, argc, args));
	}

	/**
	 * 取得callWithRet返回的指针所指的对象
	 * 
	 * @param pointer
	 * @return 对象，没有时返回null
	 */
	public Object followPointer(int pointer) {
		return pointers.remove(Integer.valueOf(pointer));
	}

	private Object execute(String func, int argc, Object[] args) {
		int idx = findFunction(func);
		if (idx == -1) {
			return null;
		}

		Object[] params = new Object[Math.min(argc, args.length)];
		for (int i = 0; i < params.length; i++) {
			params[i] = normalize(args[i]);
		}

		try {
			return run(idx, params);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private synchronized int toPointer(Object value) {
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}

		int pointer = nextPointer++;
		pointers.put(Integer.valueOf(pointer), value);
		return pointer;
	}

	private Object run(int func, Object[] args) throws Exception {
		byte[] code = funcCode[func];
		Object[] locals = new Object[Math.max(funcLocals[func], funcArgc[func])];
		for (int i = 0; i < args.length && i < locals.length; i++) {
			locals[i] = args[i];
		}

		Vector<Object> stack = new Vector<Object>();
		int pc = 0;
		while (pc < code.length) {
			int op = code[pc++] & 0xFF;
			Object a, b;

			switch (op) {
			case OP_NOP:
				break;
			case OP_PUSH:
				stack.addElement(Integer.valueOf(readInt(code, pc)));
				pc += 4;
				break;
			case OP_CONST:
				stack.addElement(consts[readShort(code, pc)]);
				pc += 2;
				break;
			case OP_NULL:
				stack.addElement(null);
				break;
			case OP_LOAD:
				stack.addElement(locals[code[pc++] & 0xFF]);
				break;
			case OP_STORE:
				locals[code[pc++] & 0xFF] = pop(stack);
				break;
			case OP_GETVAR:
				stack.addElement(vars[readShort(code, pc)]);
				pc += 2;
				break;
			case OP_SETVAR:
				vars[readShort(code, pc)] = pop(stack);
				pc += 2;
				break;
			case OP_GETGLOBAL:
				stack.addElement(normalize(GlobalVar.getGlobalObject((String) consts[readShort(code, pc)])));
				pc += 2;
				break;
			case OP_SETGLOBAL: {
				String name = (String) consts[readShort(code, pc)];
				pc += 2;
				a = pop(stack);
				if (a == null) {
					GlobalVar.deleteGlobalVar(name);
				} else {
					GlobalVar.setGlobalValue(name, a);
				}
				break;
			}
			case OP_POP:
				pop(stack);
				break;
			case OP_DUP:
				stack.addElement(stack.lastElement());
				break;
			case OP_ADD:
				b = pop(stack);
				a = pop(stack);
				if (a instanceof String || b instanceof String) {
					stack.addElement(toStr(a) + toStr(b));
				} else {
					stack.addElement(Integer.valueOf(toInt(a) + toInt(b)));
				}
				break;
			case OP_SUB:
				b = pop(stack);
				a = pop(stack);
				stack.addElement(Integer.valueOf(toInt(a) - toInt(b)));
				break;
			case OP_MUL:
				b = pop(stack);
				a = pop(stack);
				stack.addElement(Integer.valueOf(toInt(a) * toInt(b)));
				break;
			case OP_DIV:
				b = pop(stack);
				a = pop(stack);
				stack.addElement(Integer.valueOf(toInt(a) / toInt(b)));
				break;
			case OP_MOD:
				b = pop(stack);
				a = pop(stack);
				stack.addElement(Integer.valueOf(toInt(a) % toInt(b)));
				break;
			case OP_NEG:
				stack.addElement(Integer.valueOf(-toInt(pop(stack))));
				break;
			case OP_NOT:
				stack.addElement(Integer.valueOf(toBool(pop(stack)) ? 0 : 1));
				break;
			case OP_EQ:
				b = pop(stack);
				a = pop(stack);
				stack.addElement(Integer.valueOf(equal(a, b) ? 1 : 0));
				break;
			case OP_NE:
				b = pop(stack);
				a = pop(stack);
				stack.addElement(Integer.valueOf(equal(a, b) ? 0 : 1));
				break;
			case OP_LT:
				b = pop(stack);
				a = pop(stack);
				stack.addElement(Integer.valueOf(toInt(a) < toInt(b) ? 1 : 0));
				break;
			case OP_LE:
				b = pop(stack);
				a = pop(stack);
				stack.addElement(Integer.valueOf(toInt(a) <= toInt(b) ? 1 : 0));
				break;
			case OP_GT:
				b = pop(stack);
				a = pop(stack);
				stack.addElement(Integer.valueOf(toInt(a) > toInt(b) ? 1 : 0));
				break;
			case OP_GE:
				b = pop(stack);
				a = pop(stack);
				stack.addElement(Integer.valueOf(toInt(a) >= toInt(b) ? 1 : 0));
				break;
			case OP_JMP:
				pc = readInt(code, pc);
				break;
			case OP_JZ: {
				int target = readInt(code, pc);
				pc += 4;
				if (!toBool(pop(stack))) {
					pc = target;
				}
				break;
			}
			case OP_JNZ: {
				int target = readInt(code, pc);
				pc += 4;
				if (toBool(pop(stack))) {
					pc = target;
				}
				break;
			}
			case OP_CALL: {
				int idx = readShort(code, pc);
				pc += 2;
				Object[] params = new Object[funcArgc[idx]];
				for (int i = params.length - 1; i >= 0; i--) {
					params[i] = pop(stack);
				}
				stack.addElement(run(idx, params));
				break;
			}
			case OP_RET:
				return pop(stack);
			case OP_SYSCALL: {
				int id = readShort(code, pc);
				Object[] params = new Object[code[pc + 2] & 0xFF];
				pc += 3;
				for (int i = params.length - 1; i >= 0; i--) {
					params[i] = pop(stack);
				}
				stack.addElement(syscall(id, params));
				break;
			}
			default:
				throw new IllegalStateException("GTVM: bad opcode " + op + " at " + (pc - 1));
			}
		}

		return null;
	}

	private Object syscall(int id, Object[] args) throws Exception {
		switch (id) {
		case SYS_VM:
			return this;
		case SYS_CONTAINER:
			return container;
		case SYS_INVOKE_STATIC:
			return invoke(Class.forName(toStr(args[0])), null, toStr(args[1]), tail(args, 2));
		case SYS_INVOKE:
			return invoke(args[0].getClass(), args[0], toStr(args[1]), tail(args, 2));
		case SYS_GET_STATIC:
			return normalize(Class.forName(toStr(args[0])).getField(toStr(args[1])).get(null));
		case SYS_GET_FIELD:
			return normalize(args[0].getClass().getField(toStr(args[1])).get(args[0]));
		case SYS_SET_STATIC:
			setField(Class.forName(toStr(args[0])), null, toStr(args[1]), args[2]);
			return null;
		case SYS_SET_FIELD:
			setField(args[0].getClass(), args[0], toStr(args[1]), args[2]);
			return null;
		case SYS_NEW:
			return newObject(Class.forName(toStr(args[0])), tail(args, 1));
		case SYS_NEW_ARRAY:
			return new Object[toInt(args[0])];
		case SYS_ARRAY_GET:
			if (args[0] instanceof List) {
				return normalize(((List<?>) args[0]).get(toInt(args[1])));
			}
			return normalize(Array.get(args[0], toInt(args[1])));
		case SYS_ARRAY_SET: {
			Object value = convert(args[0].getClass().getComponentType(), args[2], true);
			if (value == NO_MATCH) {
				throw new IllegalArgumentException("GTVM: array element " + args[2]);
			}
			Array.set(args[0], toInt(args[1]), value);
			return null;
		}
		case SYS_LENGTH:
			if (args[0] instanceof String) {
				return Integer.valueOf(((String) args[0]).length());
			}
			if (args[0] instanceof List) {
				return Integer.valueOf(((List<?>) args[0]).size());
			}
			return Integer.valueOf(Array.getLength(args[0]));
		case SYS_TO_INT:
			return Integer.valueOf(toInt(args[0]));
		case SYS_TO_STRING:
			return toStr(args[0]);
		default:
			// 其它调用号交给游戏处理，对象参数以指针传递
			int[] params = new int[args.length];
			for (int i = 0; i < args.length; i++) {
				params[i] = toPointer(normalize(args[i]));
			}
			return Integer.valueOf(CommonProcessor.syscall(this, (short) id, params));
		}
	}

	private static Object[] tail(Object[] args, int from) {
		Object[] ret = new Object[args.length - from];
		System.arraycopy(args, from, ret, 0, ret.length);
		return ret;
	}

	private static Object invoke(Class<?> cls, Object target, String name, Object[] args) throws Exception {
		Method[] methods = cls.getMethods();
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < methods.length; i++) {
				Method m = methods[i];
				if (m.getName().equals(name)) {
					Object[] params = convert(m.getParameterTypes(), args, pass == 1);
					if (params != null) {
						if (!Modifier.isPublic(m.getDeclaringClass().getModifiers())) {
							m.setAccessible(true);
						}
						return normalize(m.invoke(target, params));
					}
				}
			}
		}
		throw new NoSuchMethodException(cls.getName() + "." + name);
	}

	private static Object newObject(Class<?> cls, Object[] args) throws Exception {
		Constructor<?>[] constructors = cls.getConstructors();
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < constructors.length; i++) {
				Object[] params = convert(constructors[i].getParameterTypes(), args, pass == 1);
				if (params != null) {
					return constructors[i].newInstance(params);
				}
			}
		}
		throw new NoSuchMethodException(cls.getName() + ".<init>");
	}

	private static void setField(Class<?> cls, Object target, String name, Object value) throws Exception {
		Field f = cls.getField(name);
		Object v = convert(f.getType(), value, true);
		if (v == NO_MATCH) {
			throw new IllegalArgumentException("GTVM: field " + name + " = " + value);
		}
		f.set(target, v);
	}

	private static Object[] convert(Class<?>[] types, Object[] args, boolean coerce) {
		if (types.length != args.length) {
			return null;
		}

		Object[] ret = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			ret[i] = convert(types[i], args[i], coerce);
			if (ret[i] == NO_MATCH) {
				return null;
			}
		}
		return ret;
	}

	/**
	 * 把脚本的值转为Java参数类型
	 * 
	 * @param coerce
	 *            false时只接受类型相同的值，true时转换数值、布尔值和字符串
	 * @return 转换后的值，不能转换时返回NO_MATCH
	 */
	private static Object convert(Class<?> type, Object v, boolean coerce) {
		if (v == null) {
			return type.isPrimitive() ? NO_MATCH : null;
		}

		if (type.isPrimitive()) {
			if (wrapper(type).isInstance(v)) {
				return v;
			}
		} else if (type.isInstance(v)) {
			return v;
		}

		if (!coerce) {
			return NO_MATCH;
		}

		if (type == String.class) {
			return toStr(v);
		}

		if (v instanceof Number || v instanceof Boolean) {
			Class<?> t = type.isPrimitive() ? wrapper(type) : type;
			int n = toInt(v);
			if (t == Integer.class) {
				return Integer.valueOf(n);
			} else if (t == Byte.class) {
				return Byte.valueOf((byte) n);
			} else if (t == Short.class) {
				return Short.valueOf((short) n);
			} else if (t == Character.class) {
				return Character.valueOf((char) n);
			} else if (t == Long.class) {
				return Long.valueOf(v instanceof Number ? ((Number) v).longValue() : n);
			} else if (t == Float.class) {
				return Float.valueOf(v instanceof Number ? ((Number) v).floatValue() : n);
			} else if (t == Double.class) {
				return Double.valueOf(v instanceof Number ? ((Number) v).doubleValue() : n);
			} else if (t == Boolean.class) {
				return Boolean.valueOf(n != 0);
			}
		}

		return NO_MATCH;
	}

	private static Class<?> wrapper(Class<?> type) {
		if (type == int.class) {
			return Integer.class;
		} else if (type == byte.class) {
			return Byte.class;
		} else if (type == short.class) {
			return Short.class;
		} else if (type == char.class) {
			return Character.class;
		} else if (type == long.class) {
			return Long.class;
		} else if (type == float.class) {
			return Float.class;
		} else if (type == double.class) {
			return Double.class;
		} else if (type == boolean.class) {
			return Boolean.class;
		}
		return Void.class;
	}

	/**
	 * 脚本中的整数都是Integer，布尔值为1或0
	 */
	private static Object normalize(Object v) {
		if (v instanceof Byte || v instanceof Short) {
			return Integer.valueOf(((Number) v).intValue());
		} else if (v instanceof Character) {
			return Integer.valueOf(((Character) v).charValue());
		} else if (v instanceof Boolean) {
			return Integer.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
		}
		return v;
	}

	private static Object pop(Vector<Object> stack) {
		Object v = stack.lastElement();
		stack.removeElementAt(stack.size() - 1);
		return v;
	}

	private static int readInt(byte[] code, int pc) {
		return ((code[pc] & 0xFF) << 24) | ((code[pc + 1] & 0xFF) << 16) | ((code[pc + 2] & 0xFF) << 8)
				| (code[pc + 3] & 0xFF);
	}

	private static int readShort(byte[] code, int pc) {
		return ((code[pc] & 0xFF) << 8) | (code[pc + 1] & 0xFF);
	}

	private static int toInt(Object v) {
		if (v == null) {
			return 0;
		} else if (v instanceof Number) {
			return ((Number) v).intValue();
		} else if (v instanceof Boolean) {
			return ((Boolean) v).booleanValue() ? 1 : 0;
		} else if (v instanceof String) {
			return Integer.parseInt(((String) v).trim());
		}
		throw new IllegalArgumentException("GTVM: not a number: " + v);
	}

	private static boolean toBool(Object v) {
		if (v == null) {
			return false;
		} else if (v instanceof Number || v instanceof Boolean) {
			return toInt(v) != 0;
		}
		return true;
	}

	private static String toStr(Object v) {
		return v == null ? "" : String.valueOf(v);
	}

	private static boolean equal(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		if ((a instanceof Number || a instanceof Boolean) && (b instanceof Number || b instanceof Boolean)) {
			return toInt(a) == toInt(b);
		}
		return a.equals(b);
	}

	// ///////////////////////////////////////////////////////////////////
	// 游戏数据
	// ///////////////////////////////////////////////////////////////////

	/**
	 * @param bagType
	 *            背包类型，-29为装备背包，其它为道具背包
	 * @return 背包中物品的ID
	 */
	public static int[] getGameItemBag(int bagType) {
		Vector<?> bag;
		if (bagType == BAG_EQUIP) {
			CommonData.player.refreshBagInfo();
			bag = CommonData.player.gameItemEquipBag;
		} else {
			bag = CommonData.player.itemBag;
		}

		int[] ids = new int[bag.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((GameItem) bag.elementAt(i)).id;
		}
		return ids;
	}

	// ///////////////////////////////////////////////////////////////////
	// RMS存储，保存在应用的私有文件中
	// ///////////////////////////////////////////////////////////////////

	private static Context getContext() {
		if (LoongActivity.instance != null) {
			return LoongActivity.instance;
		}
		return NotifyService.context;
	}

	/**
	 * @param name
	 * @return 记录的内容，没有时返回null
	 */
	public static byte[] loadRMSFile(String name) {
		Context context = getContext();
		if (context == null) {
			return null;
		}

		try {
			FileInputStream in = context.openFileInput(name + ".rms");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	public static void saveRMSFile(String name, byte[] data) {
		try {
			FileOutputStream out = getContext().openFileOutput(name + ".rms", Context.MODE_PRIVATE);
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
