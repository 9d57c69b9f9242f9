/*
 * Builds the JSON body for submitting a post: a BeanSubmitPost whose content holds the text and an
 * ExtraInfo that gathers optional attachments. Image ids are attached when the list is non-empty.
 * At most one extra block is added, chosen by the moreInfoType string of the optional
 * BeanMoreExtraInfo. The finished bean is serialized through GsonUtil.
 */
package publish;

import com.qihoo.wargame.uimodule.main.community.bean.BeanBattle;
import com.qihoo.wargame.uimodule.main.community.bean.BeanClan;
import com.qihoo.wargame.uimodule.main.community.bean.BeanImage;
import com.qihoo.wargame.uimodule.main.community.bean.BeanMoreExtraInfo;
import com.qihoo.wargame.uimodule.main.community.bean.BeanSubmitPost;
import com.qihoo.wargame.uimodule.main.community.bean.BeanVote;
import com.qihoo.wargame.uimodule.main.community.bean.PublishContent;
import com.qihoo.wargame.uimodule.main.community.bean.SingleGameData;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

import app.util2.GsonUtil;
import app.util2.ListUtils;

public final class PostPayloadBuilder {

    @NotNull
    public static final PostPayloadBuilder instance = new PostPayloadBuilder();

    @NotNull
    public final String buildPostJson(@NotNull String titleStr, @NotNull String contentStr, @NotNull ArrayList<String> imageIds, @Nullable BeanMoreExtraInfo moreExtraInfo) {
        Intrinsics.checkNotNullParameter(titleStr, "titleStr");
        Intrinsics.checkNotNullParameter(contentStr, "contentStr");
        Intrinsics.checkNotNullParameter(imageIds, "imageIds");

        // The first argument is the fixed string "1", the second is left null, and the title is
        // third.
        BeanSubmitPost beanSubmitPost = new BeanSubmitPost("1", null, titleStr);
        PublishContent content = new PublishContent(null, contentStr);
        PublishContent.ExtraInfo extraInfo = new PublishContent.ExtraInfo();

        // An empty id list leaves the image slot unset.
        if (!ListUtils.isEmpty(imageIds)) {
            BeanImage.Body imageBody = new BeanImage.Body(imageIds);
            extraInfo.setImage(new BeanImage(imageBody, "image"));
        }

        // A null moreExtraInfo leaves all three values null, so no extra block is added.
        BeanVote voteInfo = moreExtraInfo != null ? moreExtraInfo.getVoteInfoData() : null;
        SingleGameData singleGameData = moreExtraInfo != null ? moreExtraInfo.getSingleGameData() : null;
        String type = moreExtraInfo != null ? moreExtraInfo.getMoreInfoType() : null;
        if (type != null) {
            switch (type) {
                case "vote":
                    // voteInfo may itself be null here and is passed through as is.
                    extraInfo.setVote(voteInfo);
                    break;
                case "battle":
                    // Battle and clan blocks are freshly constructed beans; no data is copied from
                    // moreExtraInfo.
                    extraInfo.setBattledata30d(new BeanBattle());
                    break;
                case "singleGame": {
                    SingleGameData.Body arenadataBody = new SingleGameData.Body();
                    // Only the arena id is copied, and it is null when singleGameData or its body
                    // is missing.
                    arenadataBody.setArenaId(singleGameData != null && singleGameData.getBody() != null ? singleGameData.getBody().getArenaId() : null);
                    extraInfo.setArenadata(new SingleGameData(arenadataBody, "arenadata"));
                    break;
                }
                case "clan":
                    extraInfo.setClandata(new BeanClan());
                    break;
                // Unrecognised types add nothing.
                default:
                    break;
            }
        }

        // ExtraInfo is attached even when it holds no attachments.
        content.setIndexes(extraInfo);
        beanSubmitPost.setContent(content);

        String json = GsonUtil.toJsonString(beanSubmitPost);
        Intrinsics.checkNotNullExpressionValue(json, "GsonString(beanSubmitPost)");
        return json;
    }
}
