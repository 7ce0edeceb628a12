package converter.json;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import s8.e_2;
import s8.w_2;

import xd.f_2;

final class GsonRequestBodyConverter<T> implements f_2<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.e("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final e_2 gson;
    private final w_2<T> adapter;

    GsonRequestBodyConverter(e_2 gson, w_2<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody a(T value) throws IOException {
        Buffer buffer = new Buffer();
        // UTF-8 here must match the charset declared in MEDIA_TYPE.
        OutputStreamWriter writer = new OutputStreamWriter(buffer.C0(), UTF_8);
        a9.c_2 jsonWriter = gson.p(writer);
        adapter.d(jsonWriter, value);
        // Closed before the buffer is read so output still held by the writers reaches it.
        jsonWriter.close();
        return RequestBody.e(MEDIA_TYPE, buffer.I0());
    }
}
