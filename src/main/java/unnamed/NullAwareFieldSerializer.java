/*
 * Writes a fastjson field as its name prefix followed by a raw value. Null becomes 0 when
 * WriteNullNumberAsZero is on and null otherwise.
 */
package unnamed;

import com.alibaba.fastjson.serializer.FieldSerializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.FieldInfo;

import java.io.IOException;

public final class NullAwareFieldSerializer extends FieldSerializer {
	public NullAwareFieldSerializer(FieldInfo fieldInfo) {
		super(fieldInfo.declaringClass, fieldInfo);
	}

	public void writeProperty(JSONSerializer serializer, Object value) throws IOException {
		writePrefix(serializer);
		writeValue(serializer, value);
	}

	@Override
	public void writeValue(JSONSerializer serializer, Object value) {
		SerializeWriter writer = serializer.getWriter();
		if (value == null) {
			if (writer.isEnabled(SerializerFeature.WriteNullNumberAsZero)) {
				writer.write('0');
			} else {
				writer.writeNull();
			}
		} else {
			// Text is appended without quotes or escaping, so a value whose toString gives 12.5 is
			// written as 12.5.
			writer.append(value.toString());
		}
	}

}
