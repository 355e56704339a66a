package unnamed;

import com.alibaba.fastjson.serializer.FieldSerializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.FieldInfo;

public final class NullAwareFieldSerializer extends FieldSerializer {
	public NullAwareFieldSerializer(FieldInfo fieldInfo) {
		super(fieldInfo);
	}

	public void a(JSONSerializer jSONSerializer, Object obj) {
		a(jSONSerializer);
		b(jSONSerializer, obj);
	}

	/**
	 * A null value writes 0 when WriteNullNumberAsZero is on, otherwise the writer's null output.
	 */
	public void b(JSONSerializer jSONSerializer, Object obj) {
		SerializeWriter writer = jSONSerializer.l();
		if (obj == null) {
			if (writer.a(SerializerFeature.WriteNullNumberAsZero)) {
				writer.a('0');
			} else {
				writer.a();
			}
		} else {
			writer.append(obj.toString());
		}
	}

}
