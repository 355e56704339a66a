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

	public void writeProperty(JSONSerializer jSONSerializer, Object obj) throws IOException {
		writePrefix(jSONSerializer);
		writeValue(jSONSerializer, obj);
	}

	/**
	 * A null value writes 0 when WriteNullNumberAsZero is on, otherwise the writer's null output.
	 */
	@Override
	public void writeValue(JSONSerializer jSONSerializer, Object obj) {
		SerializeWriter writer = jSONSerializer.getWriter();
		if (obj == null) {
			if (writer.isEnabled(SerializerFeature.WriteNullNumberAsZero)) {
				writer.write('0');
			} else {
				writer.writeNull();
			}
		} else {
			writer.append(obj.toString());
		}
	}

}
