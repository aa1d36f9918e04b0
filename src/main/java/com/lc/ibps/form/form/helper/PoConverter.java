/*
 * Converts entities to and from JSON and exported XML by reflecting over their bean properties.
 * Both readers, fromJson and fromXml, give populate a function that maps a property name to a
 * string, so one routine builds the entity. toXml walks the same property descriptors in the other
 * direction. Only properties that isSimple accepts are read or written: those with a setter and a
 * simple value type such as String or a number. Nested objects like FormDefPo's formBo, and
 * getter-only properties, are therefore left out both ways.
 */
package com.lc.ibps.form.form.helper;

import com.lc.ibps.base.core.util.json.JsonUtil;

import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.json.JSONObject;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 实体与JSON、导出XML之间的转换：实体的每个简单属性（字符串、数字）
 */
public class PoConverter {

	/** 由JSON的同名键构建实体 */
	public static <T> T fromJson(String data, Class<T> type) {
		final JSONObject json = JSONObject.fromObject(data);
		return populate(type, new Function<String, String>() {
			@Override
			public String apply(String property) {
				// Each property name is looked up as a key of the parsed object. A null result
				// leaves that property at its default in populate.
				return JsonUtil.getString(json, property);
			}
		});
	}

	/** 导出XML：根元素下每个实体一个 item 元素，每个非空属性一个子元素 */
	public static String toXml(String item, List<?> pos) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// The root is named after the item with List appended. For example, item formDef gives a
		// formDefList root holding one formDef element per entity, and an empty list gives an
		// empty root.
		Element root = document.createElement(item + "List");
		document.appendChild(root);
		for (Object po : pos) {
			Element element = document.createElement(item);
			root.appendChild(element);
			BeanWrapper bean = new BeanWrapperImpl(po);
			for (PropertyDescriptor property : bean.getPropertyDescriptors()) {
				// Properties without a setter, such as the read-only class property, or with a
				// non-simple type yield null and so get no element. This matches exactly what
				// populate can read back.
				Object value = isSimple(property) ? bean.getPropertyValue(property.getName()) : null;
				if (value != null) {
					Element child = document.createElement(property.getName());
					child.setTextContent(value.toString());
					element.appendChild(child);
				}
			}
		}
		// A transformer with no stylesheet copies the DOM as is. INDENT only adds line breaks so
		// the exported file is readable.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(document), new StreamResult(writer));
		return writer.toString();
	}

	/** 读取目录下每个XML文件的 item 元素（拒绝DOCTYPE；目录不存在时失败） */
	public static <T> List<T> fromXml(String dirPath, String item, Class<T> type) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With this feature set, parsing throws on any file that contains a DOCTYPE declaration,
		// instead of reading its items.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		List<T> pos = new ArrayList<T>();
		File[] files = new File(dirPath).listFiles();
		// listFiles returns null when the path is not a directory or cannot be read. An empty
		// directory instead yields an empty list.
		if (files == null) {
			throw new FileNotFoundException("导入文件中没有目录【" + new File(dirPath).getName() + "】");
		}
		for (File file : files) {
			// The suffix test is case-sensitive, so a file named A.XML is skipped. Files are
			// visited in whatever order listFiles returns, which is unspecified.
			if (!file.getName().endsWith(".xml")) {
				continue;
			}
			// getElementsByTagName matches item elements at any depth, in document order, so items
			// from all files are appended one after another.
			NodeList items = builder.parse(file).getElementsByTagName(item);
			for (int i = 0; i < items.getLength(); i++) {
				final NodeList children = items.item(i).getChildNodes();
				pos.add(populate(type, new Function<String, String>() {
					@Override
					public String apply(String property) {
						// Only direct children are searched, and the first child with the
						// property's name wins. An absent element returns null and leaves the
						// property unset, while an empty element yields an empty string.
						for (int j = 0; j < children.getLength(); j++) {
							Node child = children.item(j);
							if (property.equals(child.getNodeName())) {
								return child.getTextContent();
							}
						}
						return null;
					}
				}));
			}
		}
		return pos;
	}

	private static <T> T populate(Class<T> type, Function<String, String> valueOf) {
		// Wrapping a Class makes Spring instantiate it through its no-argument constructor, so
		// type must have one. FormBoPo, which has only a full constructor, cannot be built here.
		BeanWrapper bean = new BeanWrapperImpl(type);
		for (PropertyDescriptor property : bean.getPropertyDescriptors()) {
			// setPropertyValue converts the text to the property's type with Spring's default
			// converters. For example, "3" becomes 3 for an int property.
			String value = isSimple(property) && bean.isWritableProperty(property.getName()) ? valueOf.apply(property.getName()) : null;
			if (value != null) {
				bean.setPropertyValue(property.getName(), value);
			}
		}
		return type.cast(bean.getWrappedInstance());
	}

	private static boolean isSimple(PropertyDescriptor property) {
		// Requiring a write method excludes getClass and getter-only properties. isSimpleValueType
		// covers primitives, their wrappers, String, enums, dates and similar scalar types.
		return property.getWriteMethod() != null && BeanUtils.isSimpleValueType(property.getPropertyType());
	}
}
